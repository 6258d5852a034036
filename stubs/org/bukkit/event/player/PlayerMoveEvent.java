// Stand-in for Bukkit's PlayerMoveEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
    /**
     * Has no from or to location.
     */
    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
