/* Stand-in for Bukkit's BlockState (TokenShop's stand-in host): a copy of a block that update()
 * writes back. */
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {

    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return block.getType();
    }

    public boolean update() {
        return true;
    }
}
