/* Stand-in for Bukkit's World (TokenShop's stand-in host): a name, and the items dropped in it. */
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        return new Item(item.clone(), location);
    }
}
