/* Stand-in for Bukkit's PlayerInventory (TokenShop's stand-in host): 36 slots, the item in hand
 * in the held slot. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "container.inventory");
    }

    public ItemStack getItemInHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void setItemInHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }
}
