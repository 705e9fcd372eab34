/* Stand-in for Bukkit's Item entity (TokenShop's stand-in host): a dropped item stack. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private final ItemStack stack;
    private final Location location;

    public Item(ItemStack stack, Location location) {
        this.stack = stack;
        this.location = location;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
