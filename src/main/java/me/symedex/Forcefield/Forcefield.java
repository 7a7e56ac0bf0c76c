/*
 * Loads forcefield types from ForceFields.yml and each owner's assignments from PlayerData.yml,
 * then drives everything from two repeating tasks. One task checks each online owner's forcefields
 * against their targets, and the other writes player data back to disk. Types sit in a map keyed
 * by their configured name, and player data maps owner UUIDs to PlayerForcefields objects. The
 * same player map is shared with the quit listener. When a target crosses a forcefield's radius,
 * or changes world or goes offline while inside, the type's commands are run from the console with
 * the owner's and target's names filled in.
 */
package me.symedex.Forcefield;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.symedex.Forcefield.commands.DataCommands;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Forcefield extends JavaPlugin {
    /**
     * Maps an owner UUID to that owner's forcefields; loadPlayerData fills it, and it is read on
     * each tick, at each save and when a player quits.
     */
    private HashMap<UUID, PlayerForcefields> playerData;
    /**
     * Maps a configured name to its type; labels stored in PlayerData.yml are looked up here while
     * player data loads.
     */
    private HashMap<String, ForcefieldType> forcefieldTypes;
    private PluginFile forcefieldConfig, playerDataFile;
    private PluginFile lang;

    /**
     * Each load step has its own try, so a missing or broken file is logged and startup goes on
     * with whatever did load.
     */
    @SuppressWarnings("unchecked")
    public void onEnable() {
        try {
            forcefieldConfig = new PluginFile(this, "ForceFields.yml", "ForceFields.yml");
        } catch (Exception e) {
            getLogger().info("Failed to load forcefield config: " + e.toString());
        }
        try {
            lang = new PluginFile(this, "lang.yml", "lang.yml");
        } catch (Exception e) {
            getLogger().info("Failed to load lang.yml file: " + e.toString());
        }

        this.playerData = new HashMap<>();
        this.forcefieldTypes = new HashMap<>();

        try {
            // If ForceFields.yml failed to load, forcefieldConfig is null, the exception is caught
            // below and no types are registered.
            for (String label : forcefieldConfig.getKeys(false)) {
                ArrayList<String> keys = new ArrayList<>();
                keys.addAll(forcefieldConfig.getConfigurationSection(label).getKeys(false));
                // Only sections with all six keys become types; a section lacking, for example,
                // repeat is logged and skipped while the others still load.
                if (keys.contains("name") && keys.contains("radius") && keys.contains("type") && keys.contains("repeat") && keys.contains("EnterCommands") && keys.contains("ExitCommands")) {
                    ArrayList<String> enterCommands = new ArrayList<>();
                    for (String command: forcefieldConfig.getStringList(label + ".EnterCommands")) {
                         enterCommands.add(command);
                    }
                    ArrayList<String> exitCommands = new ArrayList<>();
                    for (String command: forcefieldConfig.getStringList(label + ".ExitCommands")) {
                        exitCommands.add(command);
                    }
                    // Filed under the "name" value, the label that list shows, saving writes and
                    // loading looks up.
                    forcefieldTypes.put(forcefieldConfig.get(label + ".name").toString(), new ForcefieldType(
                            forcefieldConfig.get(label + ".name").toString(),
                            forcefieldConfig.get(label + ".type").toString(),
                            forcefieldConfig.getBoolean(label + ".repeat"),
                            enterCommands,
                            exitCommands,
                            forcefieldConfig.getDouble(label + ".radius")));
                } else {
                    getLogger().info("Forcefield " + label + " is not properly configured.");
                }
            }
        } catch (Exception e) {
            getLogger().info("Failed to process forcefield config: " + e.toString());
        }

        try {
            // Read after the types are parsed, because loadPlayerData resolves each stored label
            // against forcefieldTypes.
            playerDataFile = new PluginFile(this, "PlayerData.yml", "PlayerData.yml");
        } catch (Exception e) {
            getLogger().info("Failed to load PlayerData.yml" + e.toString());
        }
        loadPlayerData();

        try {
            this.getCommand("forcefield").setExecutor(new DataCommands(this));
        } catch (Exception e) {
            getLogger().info("Error in forcefield command: " + e.toString());
        }

        // Create directory if it does not exist.
        File dir = this.getDataFolder();
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                System.out.println("Could not create directory for plugin:"
                        + this.getDescription().getName());
            }
        }

        if (this.playerData == null) {
            this.playerData = new HashMap<>();
        }

        getConfig().options().copyDefaults(true);
        saveConfig();

        // The listener copies the playerData reference once in its constructor, so it is created
        // only after the map is assigned.
        getServer().getPluginManager().registerEvents(new EventListener(this), this);

        BukkitScheduler scheduler = getServer().getScheduler();
        // Runs loopForcefields on the main thread every 2 ticks, about ten times a second at the
        // normal 20 ticks per second, starting at once; a target that crosses the edge and back
        // within one period is never noticed.
        scheduler.scheduleSyncRepeatingTask(this, new Runnable()
        {
            public void run()
            {
                loopForcefields();
            }
        }, 0l, 2l);

        // Autosaves every 1200 ticks, one minute at 20 ticks per second, after a one-second delay.
        scheduler.scheduleSyncRepeatingTask(this, new Runnable()
        {
            public void run()
            {
                savePlayerData();
            }
        }, 20l, 1200l);

        getLogger().info("Forcefield enabled.");
    }

    /**
     * Returns the live map, not a copy, so callers that add or remove owners change what the tick
     * loop and save task see.
     */
    public HashMap<UUID, PlayerForcefields> getAllPlayerData() {
        return playerData;
    }

    /**
     * Null when the UUID has no entry.
     */
    public PlayerForcefields getPlayerData(UUID uuid) {
        return playerData.get(uuid);
    }

    public HashMap<String, ForcefieldType> getForcefieldTypes() {
        return forcefieldTypes;
    }

    /**
     * Builds a new list of the configured type objects; changing the list leaves forcefieldTypes
     * as it is.
     */
    public ArrayList<ForcefieldType> getForcefieldLabels() {
        ArrayList<ForcefieldType> forceFields = new ArrayList<>();
        getLogger().info("Getting forcefieldtypes.");
        for (ForcefieldType ff: forcefieldTypes.values()) {
            forceFields.add(ff);
        }
        return forceFields;
    }

    public PluginFile getForcefieldConfig() {
        return forcefieldConfig;
    }

    public PluginFile getLang() {
        return lang;
    }

    /**
     * Expects each top-level key to be an owner UUID with a forcefields section that maps type
     * labels to target lists, the shape savePlayerData writes. For example, forcefields.shield:
     * [targetA, all] under a UUID adds both names to that owner's shield type. Each stage has its
     * own try, so a bad key or missing section is logged and the next key is still read.
     */
    private void loadPlayerData() {
        try {
            for (String uuidString : playerDataFile.getKeys(false)) {
                getLogger().info(uuidString);
                ArrayList<String> temp = new ArrayList<>();

                try {
                    // A key that is not a UUID throws here and again in the block below, so that
                    // entry adds nothing.
                    playerData.put(UUID.fromString(uuidString), new PlayerForcefields(UUID.fromString(uuidString)));
                    getLogger().info("UUID " + uuidString + " added to object.");
                } catch (Exception e) {
                    getLogger().info("Could not create new player in playerData: " + e.toString());
                }

                try {
                    // This pass only logs the labels; the following block does the loading.
                    for (String label : playerDataFile.getConfigurationSection(uuidString + ".forcefields").getKeys(false)) {
                        getLogger().info(label);
                    }
                } catch (Exception e) {
                    getLogger().info("Failed to loop through player's forcefields: " + e.toString());
                }

                try {
                    for (String label : playerDataFile.getConfigurationSection(uuidString + ".forcefields").getKeys(false)) {
                        getLogger().info(label);
                        getLogger().info(playerDataFile.getConfigurationSection(uuidString + ".forcefields").get(label).toString());
                        for (String target: playerDataFile.getStringList(uuidString + ".forcefields." + label)) {
                            // Targets are added one at a time; the first call for a label creates
                            // its flag map with that target outside, and later calls only extend
                            // the list.
                            playerData.get(UUID.fromString(uuidString)).addForcefieldType(forcefieldTypes.get(label), target);
                        }
                    }
                } catch (Exception e) {
                    getLogger().info("Failed to add player forcefields: " + e.toString());
                }
            }
        } catch (Exception e) {
            getLogger().info(e.toString());
            getLogger().info("Failed to load player data: " + e.toString());
        }
        try {
            for (UUID uuid: playerData.keySet()) {
                getLogger().info(uuid.toString());
            }
        } catch (Exception e) {
            getLogger().info("Failed to print UUIDs: " + e.toString());
        }
    }

    /**
     * Called from the autosave task and from onDisable; every owner is written into the file in
     * memory, then the file is saved once.
     */
    public void savePlayerData() {
        for (UUID uuid : playerData.keySet()) {
            String uuidString = uuid.toString();

            try {
                playerDataFile.set(uuidString, uuidString);
            } catch (Exception e) {
                getLogger().info("Failed to set UUID: " + e.toString());
            }

            try {
                // getName can return null for a UUID the server has never seen.
                playerDataFile.set(uuidString + ".username", Bukkit.getOfflinePlayer(uuid).getName());
            } catch (Exception e) {
                getLogger().info("Failed to set username: " + e.toString());
            }

            try {
                for (ForcefieldType ff : playerData.get(uuid).getForcefields().keySet()) {
                    // A copy of the target list is written, not the live list.
                    List<String> targets = new ArrayList<>();
                    for (String target : playerData.get(uuid).getForcefields().get(ff)) {
                        targets.add(target);
                    }
                    // Targets are written under the type's label. Removed forcefields went with
                    // the old section when the UUID was set above.
                    playerDataFile.set(uuidString + ".forcefields." + ff.getLabel(), targets);
                }
            } catch (Exception e) {
                getLogger().info("Failed to set player/create player arraylist: " + e.toString());
            }
        }

        // A single save after all owners are set, so an error in one owner's block still lets the
        // others reach the file.
        playerDataFile.save();
        getLogger().info("Player data saved.");
    }

    public void onDisable() {
        // Saves before shutdown so changes made since the last autosave are kept.
        savePlayerData();

        getLogger().info("Forcefield disabled.");
    }

    /**
     * Per-tick state machine for one owner, one target and one type, driven by the inside flag in
     * PlayerForcefields. Example with radius 5: at distance 3 with the flag false, the flag turns
     * true and the enter commands run. At distance 6 with the flag true, it turns false and the
     * exit commands run. At distance 3 with the flag already true, nothing changes unless the type
     * repeats. Commands equal to none in any case are skipped, and %player% and %target% become
     * the owner's and target's names.
     */
    private void executeForcefield(Player active, Player target, ForcefieldType forcefield) {
        if (active != null && target != null && target.isOnline()) {
            // Location.distance throws for locations in different worlds, so such pairs skip to
            // the else branch, which only handles leaving.
            if (active.getWorld().getName().equalsIgnoreCase(target.getWorld().getName())) {
                Location activeLocation = active.getLocation();
                Location targetLocation = target.getLocation();
                double distance = activeLocation.distance(targetLocation);
                // The caller passes only owners taken from playerData keys, so this lookup finds
                // an entry.
                PlayerForcefields playerff = playerData.get(active.getUniqueId());
                // Leaving means strictly beyond the radius while still flagged inside.
                if ((distance > forcefield.getRadius() && playerff.forcefieldActive(forcefield, target.getName())) || target == null) {
                    playerff.setActivated(forcefield, target.getName(), false);
                    if (forcefield.getType().equalsIgnoreCase("both") || forcefield.getType().equalsIgnoreCase("exit")) {
                        for (String command: forcefield.getExitCommands()) {
                            if (!command.equalsIgnoreCase("none")) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", active.getName()).replace("%target%", target.getName()));
                            }
                        }
                    }
                }
                // Entering means at or within the radius while not yet flagged, so a distance
                // exactly equal to the radius counts as inside.
                if (distance <= forcefield.getRadius() && !playerff.forcefieldActive(forcefield, target.getName())) {
                    playerff.setActivated(forcefield, target.getName(), true);
                    if (forcefield.getType().equalsIgnoreCase("both") || forcefield.getType().equalsIgnoreCase("enter")) {
                        for (String command: forcefield.getEnterCommands()) {
                            if (!command.equalsIgnoreCase("none")) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", active.getName()).replace("%target%", target.getName()));
                            }
                        }
                    }
                }
                // Repeating enter or both types re-run their enter commands on every tick the
                // target stays inside, including the entry tick, just after the block above has
                // run them.
                if (forcefield.isRepeating() && playerff.forcefieldActive(forcefield, target.getName()) && (forcefield.getType().equalsIgnoreCase("both") || forcefield.getType().equalsIgnoreCase("enter"))) {
                    for (String command: forcefield.getEnterCommands()) {
                        if (!command.equalsIgnoreCase("none")) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", active.getName()).replace("%target%", target.getName()));
                        }
                    }
                }
            } else if (playerData.get(active.getUniqueId()).forcefieldActive(forcefield, target.getName())) {
                playerData.get(active.getUniqueId()).setActivated(forcefield, target.getName(), false);
                if (forcefield.getType().equalsIgnoreCase("both") || forcefield.getType().equalsIgnoreCase("exit")) {
                    for (String command: forcefield.getExitCommands()) {
                        if (!command.equalsIgnoreCase("none")) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", active.getName()).replace("%target%", target.getName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks every stored owner who is online against each of their types. A target list
     * containing all applies the type to every online player except the owner and anyone else
     * listed, while any other list names its targets one by one. A named target who is offline and
     * was flagged inside is flagged outside, and the exit commands run with %target% set to the
     * stored name.
     */
    private void loopForcefields() {
        HashMap<ForcefieldType, ArrayList<String>> playerForcefields;
        try {
            for (UUID playerUUID : playerData.keySet()) {
                if (getServer().getPlayer(playerUUID) != null) {
                    try {
                        // getForcefields returns a new map that holds the same target lists.
                        playerForcefields = playerData.get(playerUUID).getForcefields();
                    } catch (Exception e) {
                        getLogger().info("Error getting player's forcefields while looping: " + e.toString());
                        // Returning ends this tick's pass for all remaining owners, not just this
                        // one.
                        return;
                    }
                    try {
                        for (ForcefieldType forcefield : playerForcefields.keySet()) {
                            if (playerForcefields.get(forcefield).contains("all")) {
                                List<Player> players = new ArrayList<>();
                                try {
                                    players.addAll(getServer().getOnlinePlayers());
                                } catch (Exception e) {
                                    getLogger().info("Failed to add online players to list: " + e.toString());
                                    // Leaves this owner's type loop; later owners are still
                                    // checked.
                                    break;
                                }
                                // An owner is never a target of their own field.
                                players.remove(getServer().getPlayer(playerUUID));
                                // Players listed alongside "all" are excluded.
                                for (String target : playerForcefields.get(forcefield)) {
                                    players.removeIf(p -> p.getName().equalsIgnoreCase(target));
                                }
                                for (Player target : players) {
                                    if (target != null) {
                                        executeForcefield(getServer().getPlayer(playerUUID), target, forcefield);
                                    }
                                }
                            } else {
                                try {
                                    for (String target: playerForcefields.get(forcefield)) {
                                        try {
                                            if (getServer().getPlayer(target) != null) {
                                                executeForcefield(getServer().getPlayer(playerUUID), getServer().getPlayer(target), forcefield);
                                            } else {
                                                if (playerData.get(playerUUID).forcefieldActive(forcefield, target)) {
                                                    // The outer check already found the owner online, so
                                                    // p is not null here.
                                                    Player p = Bukkit.getPlayer(playerUUID);
                                                    playerData.get(playerUUID).setActivated(forcefield, target, false);
                                                    if (forcefield.getType().equalsIgnoreCase("both") || forcefield.getType().equalsIgnoreCase("exit")) {
                                                        for (String command: forcefield.getExitCommands()) {
                                                            if (!command.equalsIgnoreCase("none")) {
                                                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", p.getName()).replace("%target%", target));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            getLogger().info("Error checking if target is online/executing forcefield for target: " + e.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    getLogger().info("Error looping through targets: " + e.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        getLogger().info("Error looping through forcefields: " + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            getLogger().info("Error looping through players: " + e.toString());
        }
    }
}
