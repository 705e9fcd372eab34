/* Stand-in for CraftBukkit's CraftInventoryCustom (TokenShop's stand-in host). */
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class CraftInventoryCustom extends Inventory {

    public CraftInventoryCustom(InventoryHolder owner, int size) {
        super(owner, size, "Chest");
    }
}
