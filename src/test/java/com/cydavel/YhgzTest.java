/*
 * Drives the plugin named in plugin.yml through the stub Server's console commands and checks the
 * results: world border sizes, the config file written to the data folder, how many scheduled
 * tasks remain, and the chat and death lines captured from standard output. Each test gets a fresh
 * server in its own temporary folder, so no file is left over from an earlier test.
 */
package com.cydavel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YhgzTest {
    @TempDir
    File folder;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Standard output is captured before the server exists, so every message and death line
        // that the stub Player prints reaches out for printed().
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(folder);
        // Five ticks let any tasks the plugin scheduled while enabling run, since runTask work
        // fires on the tick after it was asked for.
        run("tick 5");
    }

    void run(String... commands) throws Exception {
        for (String command : commands) {
            server.command(command);
        }
    }

    /**
     * Index 0 is world and 1 is world_nether, in the order of Server's list.
     */
    double size(int world) {
        return Bukkit.getWorlds().get(world).getWorldBorder().getSize();
    }

    String printed() {
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void enableWritesConfigAndResetsWhitelistedWorld() {
        assertTrue(new File(folder, "plugins/Yhgz/config.yml").isFile());
        assertEquals(1000, size(0));
        // 6.0E7 is the stub border's starting size, so the nether border was not touched.
        assertEquals(6.0E7, size(1));
    }

    @Test
    void joiningPlayersShrinkBorderDownToFinalSize() throws Exception {
        run("join alice world 0 0", "join bob world 0 0", "tick 605");
        assertEquals(900, size(0));
        run("tick 20000");
        assertEquals(100, size(0));
    }

    @Test
    void quittingPlayerResetsBorder() throws Exception {
        run("join alice world 0 0", "join bob world 0 0", "tick 300", "quit bob", "tick 5");
        assertEquals(1000, size(0));
        // Cancelled tasks leave server.tasks only when a tick reaches them, so the five ticks
        // after quit must come before this count.
        assertEquals(1, server.tasks.size());
    }

    @Test
    void enteringWorldResetsBorderUnlessShrinking() throws Exception {
        Bukkit.getWorlds().get(0).getWorldBorder().setSize(50);
        run("join carol world_nether 0 0", "goto carol world", "tick 2");
        assertEquals(1000, size(0));
        run("join alice world 0 0", "tick 700", "goto carol world_nether", "goto carol world", "tick 2");
        assertEquals(900, size(0));
    }

    @Test
    void playerOutsideDiesUnlessBackInTime() throws Exception {
        run("join alice world 0 0", "join bob world 0 0", "move alice 600 0", "move alice 601 0", "move bob 600 0");
        run("tick 60", "move bob 0 0", "tick 400");
        assertTrue(printed().endsWith("[alice] 你还有 1 秒返回边界，否则将死亡!\n[alice] 你已经超出边界，死亡!\nalice died\n"));
        assertTrue(printed().contains("[bob] 你已回到边界内，安全了。"));
        assertFalse(printed().contains("bob died"));
    }

    @Test
    void otherWorldsAndDisabledPluginLeavePlayersAlone() throws Exception {
        run("join carol world_nether 0 0", "move carol 40000000 0", "join alice world 600 0", "move alice 600 0");
        // stop calls onDisable during alice's countdown.
        run("tick 60", "stop", "tick 400");
        assertFalse(printed().contains("carol"));
        assertTrue(printed().contains("[alice] 你还有 7 秒"));
        assertFalse(printed().contains("alice died"));
    }
}
