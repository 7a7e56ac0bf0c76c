// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    World getWorld();

    Location getLocation();

    boolean isOnline();

    String getPlayerListName();

    String getDisplayName();
}
