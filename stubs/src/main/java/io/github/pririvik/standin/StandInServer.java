// Stand-in server: does a real server's part for plug-ins and nothing more. It loads
// plugins/*.jar, runs their commands and hands them events, and reads console lines from
// standard input for the one player, Steve, and for the console. The game itself is not rebuilt.
package io.github.pririvik.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Door;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.PluginClassLoader;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager {
    private final PrintStream out;
    private final StandInWorld world;
    private final StandInPlayer steve;
    private final ConsoleCommandSender console;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Plugin> plugins = new ArrayList<>();

    public StandInServer(PrintStream out) {
        this.out = out;
        world = new StandInWorld(out);
        steve = new StandInPlayer(world, out);
        console = new ConsoleCommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println("[Console] " + message);
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }
        };
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        File folder = new File("plugins");
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar.toURI().toURL(), folder);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // each line is handled in the loop's test
        }
        server.disable();
    }

    /**
     * Loads the plug-in whose classes and plugin.yml are at location (a jar or a folder), with
     * its data folder in pluginsFolder, and enables it.
     */
    public void load(URL location, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (URLClassLoader probe = new URLClassLoader(new URL[] {location}, null);
                InputStream in = probe.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        Object declared = description.get("commands");
        for (Map.Entry<?, ?> entry : declared == null ? new HashMap<>().entrySet()
                : ((Map<?, ?>) declared).entrySet()) {
            Map<?, ?> settings = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue()
                    : new HashMap<>();
            String label = String.valueOf(entry.getKey()).toLowerCase();
            own.put(label, new PluginCommand((String) settings.get("usage")));
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        PluginClassLoader loader = new PluginClassLoader(location, getClass().getClassLoader(),
                this, new File(pluginsFolder, name), own, logger);
        Plugin plugin = (Plugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        commands.putAll(own);
        plugins.add(plugin);
        // Unlike a Bukkit server, which calls onLoad on each plug-in before onEnable, this calls
        // onEnable alone.
        plugin.onEnable();
        logger.info("Enabled.");
    }

    public void disable() {
        for (Plugin plugin : plugins) {
            plugin.onDisable();
        }
        // A Bukkit server also unregisters a disabled plug-in's listeners, but here they stay in
        // handlers.
        plugins.clear();
    }

    /** Runs one console line; false for stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "":
                    break;
                case "tab":
                    // A trailing space is kept as an empty last argument, as a client sends it.
                    String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                    out.println(commands.get(typed[0].toLowerCase()).tabComplete(steve, typed[0],
                            Arrays.copyOfRange(typed, 1, typed.length)));
                    break;
                case "setblock":
                    Material type = Material.valueOf(words[4]);
                    BlockState state = block(words).getState();
                    state.setData(words.length > 5 ? new Door(type, BlockFace.valueOf(words[5]), false)
                            : new MaterialData(type));
                    state.update();
                    if (words.length > 5) {
                        // A door is placed whole, as in the game: the upper half holds no facing.
                        BlockState upper = block(words).getRelative(0, 1, 0).getState();
                        upper.setData(new Door(type, null, false));
                        upper.update();
                    }
                    break;
                case "tp":
                    steve.x = Double.parseDouble(words[1]);
                    steve.y = Double.parseDouble(words[2]);
                    steve.z = Double.parseDouble(words[3]);
                    break;
                case "look":
                    steve.target = block(words);
                    break;
                case "click":
                    callEvent(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK,
                            words.length > 4 ? new ItemStack(Material.valueOf(words[4])) : null,
                            block(words)));
                    break;
                case "block":
                    Block block = block(words);
                    MaterialData data = block.getState().getData();
                    out.println("block " + words[1] + " " + words[2] + " " + words[3] + ": "
                            + block.getType() + (data instanceof Door ? " facing "
                            + ((Door) data).getFacing() + (((Door) data).isOpen() ? ", open" : ", closed")
                            : ""));
                    break;
                default:
                    if (line.trim().startsWith("/")) {
                        dispatchCommand(steve, line.trim().substring(1));
                    } else {
                        dispatchCommand(console, line.trim());
                    }
            }
        } catch (Exception e) {
            out.println("Cannot run '" + line + "': "
                    + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
        return true;
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                Integer.parseInt(words[3]));
    }

    /** Hands the event to each listener method that takes it, LOWEST priority first. */
    private void callEvent(Object event) throws Exception {
        for (SimpleEntry<Listener, Method> handler : handlers) {
            // Unlike Bukkit, a handler marked ignoreCancelled still receives an event that is
            // already cancelled.
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                handler.getValue().invoke(handler.getKey(), event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit also registers non-public @EventHandler methods declared by the listener's class,
        // while getMethods here finds only public ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(
                handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Runs a plug-in's command; any other command belongs to the game, which is not rebuilt, so
     * it is only printed as run.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            out.println(sender.getName() + " ran /" + commandLine);
            return true;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
