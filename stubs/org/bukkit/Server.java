// Stand-in for a Minecraft server running Bukkit: loads the plugin of plugin.yml, runs its tasks and
// listeners, and takes console commands that let players join, move, change world and quit.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * A concrete class run from the console here, while Bukkit's Server is an interface.
 */
public class Server {
    public final List<World> worlds = List.of(new World("world"), new World("world_nether"));
    public final List<BukkitRunnable> tasks = new CopyOnWriteArrayList<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;
    public long tick;

    public Server(File folder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        await();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.command(line);
            } catch (RuntimeException e) {
                System.out.println("commands: join NAME WORLD X Z, move NAME X Z, goto NAME WORLD, quit NAME, tick N, stop");
            }
        }
        server.plugin.onDisable();
    }

    public void command(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> {
                player = new Player(words[1], at(world(words[2]), words[3], words[4]));
                players.put(words[1], player);
                player.getWorld().getPlayers().add(player);
                call(new PlayerJoinEvent(player));
            }
            case "move" -> {
                player.location = at(player.getWorld(), words[2], words[3]);
                call(new PlayerMoveEvent(player));
            }
            case "goto" -> {
                player.getWorld().getPlayers().remove(player);
                player.location = at(world(words[2]), "0", "0");
                player.getWorld().getPlayers().add(player);
                call(new PlayerChangedWorldEvent(player));
            }
            case "quit" -> {
                players.remove(words[1]);
                player.getWorld().getPlayers().remove(player);
                call(new PlayerQuitEvent(player));
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tick();
                }
            }
            case "stop" -> plugin.onDisable();
            default -> throw new IllegalArgumentException(line);
        }
        await();
    }

    private World world(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElseThrow();
    }

    private static Location at(World world, String x, String z) {
        return new Location(world, Double.parseDouble(x), 0, Double.parseDouble(z));
    }

    private void call(Object event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    /**
     * Ticks happen only when a tick command asks for them, not twenty times a second as on a
     * Bukkit server.
     */
    private void tick() {
        tick++;
        for (BukkitRunnable task : tasks) {
            if (task.cancelled) {
                tasks.remove(task);
            } else if (task.next <= tick) {
                task.next += task.period;
                task.run();
                await();
            }
        }
    }

    private static void await() {
        ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
    }

    /**
     * Ignores the plugin argument, while Bukkit's PluginManager refuses listeners from a plugin
     * that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    /**
     * Returns nothing, where Bukkit's scheduler returns a BukkitTask; the task runs once, on the
     * next tick.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        new BukkitRunnable() {
            @Override
            public void run() {
                cancel();
                task.run();
            }
        }.runTaskTimer(plugin, 1, 1);
    }
}
