/* Stand-in for Bukkit's InventoryHolder (TokenShop's stand-in host). */
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
