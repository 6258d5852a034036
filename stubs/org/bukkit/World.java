// Stand-in for a Minecraft world.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * A plain class here; Bukkit's World is an interface.
 */
public class World {
    private final String name;
    private final List<Player> players = new ArrayList<>();
    private final WorldBorder border = new WorldBorder(this);

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }
}
