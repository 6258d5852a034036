// Stand-in for Bukkit's PlayerChangedWorldEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
    /**
     * Has no from world, unlike Bukkit's.
     */
    public PlayerChangedWorldEvent(Player player) {
        super(player);
    }
}
