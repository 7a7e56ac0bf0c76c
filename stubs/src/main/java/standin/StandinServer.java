// Stand-in host (not a real server): loads the plug-in from plugin.yml, keeps players, passes on their commands and
// quits, keeps the console commands that the plug-in dispatches, and runs repeating tasks when time advances.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandinServer implements Server, PluginManager, BukkitScheduler {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
    }

    private final File pluginsFolder;
    private final Map<UUID, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<long[]> taskTimes = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<String> consoleLines = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            System.out.println("[Console] " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public StandinServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in named by plugin.yml on the classpath, with data folder plugins/name, and enables it. */
    public void load() throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object usage = command.getValue().get("usage");
            commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString()));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        // The plug-in's onLoad is never called before onEnable here, unlike a Bukkit server, which
        // calls onLoad on each plug-in before enabling it.
        plugin.onEnable();
    }

    /**
     * Only calls onDisable, unlike a Bukkit server, which on disabling a plug-in also cancels its
     * scheduled tasks and unregisters its listeners; here both stay in place and keep running on
     * later ticks and quits.
     */
    public void stop() {
        plugin.onDisable();
    }

    public StandinPlayer join(String name, String world, double x, double y, double z) {
        UUID id = offlineId(name);
        StandinPlayer player = players.computeIfAbsent(id, key -> new StandinPlayer(name, id));
        player.online = true;
        move(name, world, x, y, z);
        return player;
    }

    public void move(String name, String world, double x, double y, double z) {
        known(name).location = new Location(worlds.computeIfAbsent(world, key -> () -> key), x, y, z);
    }

    public void op(String name) {
        known(name).op = true;
    }

    /** Fires PlayerQuitEvent to the listeners while the player is still online, then takes it offline. */
    public void quit(String name) {
        StandinPlayer player = known(name);
        PlayerQuitEvent event = new PlayerQuitEvent(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (Exception e) {
                        getLogger().severe("Could not pass event PlayerQuitEvent: " + e.getCause());
                    }
                }
            }
        }
        player.online = false;
    }

    /** A player's command line, or the server console's under the name console, without its slash. */
    public void command(String name, String commandLine) {
        CommandSender sender = name.equalsIgnoreCase("console") ? console : known(name);
        try {
            dispatchCommand(sender, commandLine);
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            getLogger().severe("Unhandled exception executing '" + commandLine + "': " + e);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (int task = 0; task < tasks.size(); task++) {
                long[] times = taskTimes.get(task);
                if (times[0] <= currentTick) {
                    times[0] += times[1];
                    tasks.get(task).run();
                }
            }
        }
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private StandinPlayer known(String name) {
        for (StandinPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public List<String> getConsoleLines() {
        return consoleLines;
    }

    public Player getPlayer(UUID id) {
        StandinPlayer player = players.get(id);
        return player != null && player.online ? player : null;
    }

    /**
     * This stub matches only the whole name, ignoring case, unlike Bukkit, whose getPlayer(String)
     * also returns an online player whose name starts with the given text when there is no exact
     * match.
     */
    public Player getPlayer(String name) {
        StandinPlayer player = known(name);
        return player != null && player.online ? player : null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (StandinPlayer player : players.values()) {
            if (player.online) {
                online.add(player);
            }
        }
        return online;
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.containsKey(id) ? players.get(id) : new StandinPlayer(null, id);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        StandinPlayer player = known(name);
        return player != null ? player : new StandinPlayer(name, offlineId(name));
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Runs a plug-in command through its executor; any other console line is kept and printed as the server's own. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command != null) {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        if (sender != console) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        consoleLines.add(commandLine);
        System.out.println("console: " + commandLine);
        return true;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(task);
        taskTimes.add(new long[] {currentTick + delay, period});
        return tasks.size();
    }
}
