// Stand-in host (not a real server): a player who joins the stand-in server; what it is sent is kept and printed.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandinPlayer implements Player {
    private final String name;
    private final UUID id;
    private final List<String> messages = new ArrayList<>();
    private String listName;
    Location location;
    boolean op, online;

    StandinPlayer(String name, UUID id) {
        this.name = name;
        this.listName = name;
        this.id = id;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /**
     * Ignores the name; Bukkit weighs permission attachments and a registered permission's
     * default, which need not be op.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOnline() {
        return online;
    }

    public String getPlayerListName() {
        return listName;
    }

    public void setPlayerListName(String listName) {
        this.listName = listName;
    }

    public String getDisplayName() {
        return name;
    }
}
