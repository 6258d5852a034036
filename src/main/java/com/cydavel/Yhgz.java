/*
 * Keeps a shrinking border on each world named in the config's whitelist and kills players who
 * stay outside it. A repeating check compares each listed world's player count with two
 * thresholds: reaching the start threshold begins a stepwise shrink, and falling to the reset
 * threshold restores the configured center and initial size. Players found outside a listed
 * world's border get a per-second countdown and die when it runs out unless they return. Joins and
 * quits restart the check so counts are judged at once. Thresholds and countdown length are read
 * once at enable, while other settings are re-read from the config on each use.
 */
package com.cydavel;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class Yhgz extends JavaPlugin implements Listener {

    /**
     * Running countdown per player; a key here stops a second countdown from starting while one is
     * active.
     */
    private final HashMap<UUID, BukkitRunnable> outOfBoundsTasks = new HashMap<>();
    /**
     * Shrink task per world; presence of a key is what the check treats as "shrinking", even after
     * the task has cancelled itself at final size.
     */
    private final HashMap<World, BukkitRunnable> shrinkingTasks = new HashMap<>();
    /**
     * Whether a world's border was already reset since its last shrink started; a missing key
     * counts as false, so the first low-count check resets the border.
     */
    private final HashMap<World, Boolean> worldBordersReset = new HashMap<>();
    /**
     * Counts between the reset and start thresholds change nothing, so the border does not flip
     * back and forth around one value.
     */
    private int playerThresholdStart;
    private int playerThresholdReset;
    /**
     * Seconds a player may stay outside the border; also the countdown's starting value.
     */
    private int outOfBoundsTime;
    private BukkitRunnable worldBorderCheck;

    @Override
    public void onEnable() {
        this.saveDefaultConfig();
        this.playerThresholdStart = getConfig().getInt("world-border.player-threshold-start");
        this.playerThresholdReset = getConfig().getInt("world-border.player-threshold-reset");
        this.outOfBoundsTime = getConfig().getInt("world-border.out-of-bounds-time");

        Bukkit.getPluginManager().registerEvents(this, this);

        startWorldBorderCheck();
    }

    @Override
    public void onDisable() {
        for (BukkitRunnable task : outOfBoundsTasks.values()) {
            task.cancel();
        }
        outOfBoundsTasks.clear();
        for (BukkitRunnable task : shrinkingTasks.values()) {
            task.cancel();
        }
        shrinkingTasks.clear();
    }

    private void startWorldBorderCheck() {
        // Cancelling first keeps a single check timer alive across the repeated restarts from join
        // and quit events.
        if (worldBorderCheck != null) {
            worldBorderCheck.cancel();
        }
        worldBorderCheck = new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTask(Yhgz.this, () -> {
                    for (World world : Bukkit.getWorlds()) {
                        // Re-read for every world on every run, so config edits to the whitelist
                        // take effect without restarting the timer.
                        List<String> whitelistWorlds = getConfig().getStringList("world-border.whitelist-worlds");
                        if (whitelistWorlds.contains(world.getName())) {
                            int playerCount = world.getPlayers().size();
                            boolean isReset = worldBordersReset.getOrDefault(world, false);

                            // Tested before the reset branch, so if the start threshold is at or
                            // below the reset threshold, the start branch wins whenever both hold.
                            if (playerCount >= playerThresholdStart) {
                                // A world whose shrink finished still has its entry, so reaching
                                // the threshold again does not restart the shrink until a reset
                                // removes it.
                                if (!shrinkingTasks.containsKey(world)) {
                                    // Center y is fixed at 0 because only x and z matter for the
                                    // border.
                                    Location center = new Location(world, getConfig().getDouble("world-border." + world.getName() + ".center.x"), 0,
                                            getConfig().getDouble("world-border." + world.getName() + ".center.z"));
                                    double initialSize = getConfig().getDouble("world-border.initial-size");
                                    double finalSize = getConfig().getDouble("world-border.final-size");
                                    double shrinkAmount = getConfig().getDouble("world-border.shrink-amount");
                                    long interval = getConfig().getLong("world-border.shrink-interval");
                                    long shrinkSpeed = getConfig().getLong("world-border.shrink-speed");

                                    Bukkit.getScheduler().runTask(Yhgz.this, () -> {
                                        startShrinkingWorldBorder(world, center, initialSize, finalSize, shrinkAmount, interval, shrinkSpeed);
                                    });
                                    // Cleared so that the next drop to the reset threshold
                                    // performs one reset.
                                    worldBordersReset.put(world, false);
                                }
                            } else if (playerCount <= playerThresholdReset) {
                                // Removing the entry is what allows a later rise in players to
                                // start a fresh shrink.
                                if (shrinkingTasks.containsKey(world)) {
                                    shrinkingTasks.get(world).cancel();
                                    shrinkingTasks.remove(world);
                                }
                                // Runs once per drop below the threshold; the flag set below
                                // blocks repeats on later checks.
                                if (!isReset) {
                                    Location center = new Location(world, getConfig().getDouble("world-border." + world.getName() + ".center.x"), 0,
                                            getConfig().getDouble("world-border." + world.getName() + ".center.z"));
                                    double initialSize = getConfig().getDouble("world-border.initial-size");
                                    Bukkit.getScheduler().runTask(Yhgz.this, () -> {
                                        resetWorldBorder(world, center, initialSize);
                                    });
                                    worldBordersReset.put(world, true);
                                }
                            }
                        }
                    }
                });
            }
        };
        // Delay 0 means each restart from a join or quit also runs a check immediately.
        worldBorderCheck.runTaskTimer(this, 0, 1200L); // 每分钟检查一次
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        World world = player.getWorld();
        String worldName = world.getName();

        List<String> whitelistWorlds = getConfig().getStringList("world-border.whitelist-worlds");

        // Skipped while a shrink entry exists so a player entering does not undo the shrink;
        // otherwise every entry into the world puts the border back to its center and initial
        // size.
        if (whitelistWorlds.contains(worldName) && !shrinkingTasks.containsKey(world)) {
            CompletableFuture.runAsync(() -> {
                double centerX = getConfig().getDouble("world-border." + worldName + ".center.x");
                double centerZ = getConfig().getDouble("world-border." + worldName + ".center.z");
                double initialSize = getConfig().getDouble("world-border.initial-size");

                Bukkit.getScheduler().runTask(this, () -> {
                    WorldBorder border = world.getWorldBorder();
                    border.setCenter(centerX, centerZ);
                    border.setSize(initialSize);
                    getLogger().info("玩家 " + player.getName() + " 已进入白名单世界 '" + worldName + "'，边界已更新。");
                });
            });
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        World world = player.getWorld();
        String worldName = world.getName();

        List<String> whitelistWorlds = getConfig().getStringList("world-border.whitelist-worlds");

        // Runs on every move event in a listed world, so the outside test happens far more often
        // than the one-second countdown.
        if (whitelistWorlds.contains(worldName)) {
            CompletableFuture.runAsync(() -> {
                WorldBorder border = world.getWorldBorder();
                Location playerLocation = player.getLocation();

                if (!border.isInside(playerLocation)) {
                    // Cheap first filter; many move events can pass it before the scheduled task
                    // records the countdown.
                    if (!outOfBoundsTasks.containsKey(player.getUniqueId())) {
                        Bukkit.getScheduler().runTask(this, () -> {
                            // Checked again on the main thread because several tasks may have been
                            // queued before the first one stored its countdown.
                            if (outOfBoundsTasks.containsKey(player.getUniqueId())) {
                                return;
                            }
                            player.sendMessage("你已超出边界，将在 " + outOfBoundsTime + " 秒内死亡!");
                            BukkitRunnable outOfBoundsTask = new BukkitRunnable() {
                                // Example with 10: the first run at delay 0 drops it to 9, so the
                                // tenth run, about nine seconds after the first warning, reaches 0
                                // and kills.
                                int countdown = outOfBoundsTime;

                                @Override
                                public void run() {
                                    // Uses the border captured when the countdown began, so it
                                    // keeps judging against that world even if the player changes
                                    // world.
                                    if (!border.isInside(player.getLocation())) {
                                        countdown--;
                                        if (countdown > 0) {
                                            player.sendMessage("你还有 " + countdown + " 秒返回边界，否则将死亡!");
                                        } else {
                                            player.sendMessage("你已经超出边界，死亡!");
                                            player.setHealth(0);
                                            this.cancel();
                                            // Removing the entry lets a later exit start a new
                                            // countdown.
                                            outOfBoundsTasks.remove(player.getUniqueId());
                                        }
                                    } else {
                                        this.cancel();
                                        outOfBoundsTasks.remove(player.getUniqueId());
                                        player.sendMessage("你已回到边界内，安全了。");
                                    }
                                }
                            };
                            outOfBoundsTask.runTaskTimer(this, 0, 20L); // 每秒运行一次
                            // Stored after scheduling; the first run happens on a later tick, so
                            // its removal cannot precede this put.
                            outOfBoundsTasks.put(player.getUniqueId(), outOfBoundsTask);
                        });
                    }
                }
            });
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Restarts the check so a new player count is judged now instead of up to a minute later.
        Bukkit.getScheduler().runTask(this, this::startWorldBorderCheck);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Bukkit.getScheduler().runTask(this, this::startWorldBorderCheck);
    }

    private void startShrinkingWorldBorder(World world, Location center, double initialSize, double finalSize, double shrinkAmount, long interval, long shrinkSpeed) {
        WorldBorder border = world.getWorldBorder();
        // Setting the initial size first makes each shrink start from the full border, not from
        // wherever a previous shrink stopped.
        border.setCenter(center);
        border.setSize(initialSize);

        BukkitRunnable shrinkingTask = new BukkitRunnable() {
            @Override
            public void run() {
                double currentSize = border.getSize();
                // Example: size 100, step 30, final 50 gives 70, then 40 clamped to 50, then the
                // next run sees 50 and stops.
                if (currentSize > finalSize) {
                    double targetSize = currentSize - shrinkAmount;
                    if (targetSize < finalSize) {
                        targetSize = finalSize;
                    }
                    // The second argument is the transition time in seconds; if it exceeds the run
                    // interval, the next getSize reads a mid-transition size.
                    border.setSize(targetSize, shrinkSpeed); // 指定过渡时间
                    getLogger().info("世界 '" + world.getName() + "' 边界正在逐步缩小到 " + targetSize + "。");
                } else {
                    getLogger().info("世界 '" + world.getName() + "' 边界已达到最终大小。");
                    // Only the task stops; its map entry stays, which keeps the periodic check
                    // from starting another shrink.
                    this.cancel();
                }
            }
        };
        // Multiplying by 20 converts seconds to ticks at 20 ticks per second, for example 30
        // seconds becomes 600 ticks.
        shrinkingTask.runTaskTimer(this, 0, interval * 20); // 每interval秒运行一次
        shrinkingTasks.put(world, shrinkingTask);
    }

    private void resetWorldBorder(World world, Location center, double initialSize) {
        WorldBorder border = world.getWorldBorder();
        // Size is set with no transition time, so the border jumps straight to the initial size.
        border.setCenter(center);
        border.setSize(initialSize); // 重置边界到初始大小
        getLogger().info("世界 '" + world.getName() + "' 的边界已初始化到初始大小 " + initialSize + "。");
    }
}
