/* Stand-in for Bukkit's HumanEntity (TokenShop's stand-in host). */
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends Entity {

    public abstract String getName();

    public abstract PlayerInventory getInventory();
}
