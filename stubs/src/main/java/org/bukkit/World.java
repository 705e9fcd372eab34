/* Stand-in for Bukkit's World (TokenShop's stand-in host): a name and the items dropped in it. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final List<Item> drops = new ArrayList<Item>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = new Item(item.clone(), location);
        drops.add(drop);
        return drop;
    }

    public List<Item> getDrops() {
        return drops;
    }
}
