/*
 * Reacts to a player quitting by walking every owner in the shared player data. For each
 * forcefield whose target list names the leaver, it clears that target's inside flag and, for both
 * or exit types, runs the exit commands from the console with the owner's and leaver's names
 * filled in.
 */
package me.symedex.Forcefield;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {
    Forcefield plugin;
    private HashMap<UUID, PlayerForcefields> playerData;

    public EventListener(Forcefield plugin) {
        this.plugin = plugin;
        // Keeps the plugin's live map, not a copy, so owners loaded or added later are seen here.
        this.playerData = plugin.getAllPlayerData();
    }

    @EventHandler
    public void playerLeaveEvent(PlayerQuitEvent e) {
        Player leaver = e.getPlayer();
        for (UUID playerId: playerData.keySet()) {
            for (ForcefieldType ff: playerData.get(playerId).getForcefields().keySet()) {
                if (playerData.get(playerId).getForcefields().get(ff).contains(leaver.getName())) {
                    playerData.get(playerId).setActivated(ff, leaver.getName(), false);
                    if (ff.getType().equalsIgnoreCase("both") || ff.getType().equalsIgnoreCase("exit")) {
                        for (String command: ff.getExitCommands()) {
                            if (!command.equalsIgnoreCase("none")) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", Bukkit.getOfflinePlayer(playerId).getName()).replace("%target%", leaver.getName()));
                            }
                        }
                    }
                }
            }
        }
    }
}
