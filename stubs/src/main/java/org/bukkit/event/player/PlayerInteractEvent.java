/* Stand-in for Bukkit's PlayerInteractEvent (TokenShop's stand-in host). */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

/**
 * Lacks Bukkit's getItem, getBlockFace, useInteractedBlock and useItemInHand.
 */
public class PlayerInteractEvent extends Cancellable {

    private final Player player;
    private final Action action;
    private final Block clickedBlock;

    public PlayerInteractEvent(Player player, Action action, Block clickedBlock) {
        this.player = player;
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
