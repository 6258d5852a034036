// Stand-in for Bukkit's static access to the server.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    public static Server server;

    public static List<World> getWorlds() {
        return server.worlds;
    }

    public static Server getPluginManager() {
        return server;
    }

    public static Server getScheduler() {
        return server;
    }
}
