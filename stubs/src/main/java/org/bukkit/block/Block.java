/* Stand-in for Bukkit's Block (TokenShop's stand-in host): a block's type, sign lines and spawner
 * mob, read and written through block states. */
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class Block {

    private Material type;
    String[] lines = {"", "", "", ""};
    EntityType spawnedType = EntityType.PIG;

    public Block(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public BlockState getState() {
        switch (type) {
            case SIGN_POST:
            case WALL_SIGN:
                return new Sign(this);
            case MOB_SPAWNER:
                return new CreatureSpawner(this);
            default:
                return new BlockState(this);
        }
    }
}
