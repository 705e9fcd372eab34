/* Stand-in for Bukkit's Inventory (TokenShop's stand-in host): a titled row of slots, empty slots
 * holding null. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * A class here, where Bukkit's Inventory is an interface; it also lacks Bukkit's removeItem,
 * first, all and containsAtLeast.
 */
public class Inventory {

    private final String title;
    private final ItemStack[] items;

    /**
     * The holder is ignored, so unlike Bukkit there is no getHolder.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
        for (int n = 0; n < add.length; n++) {
            ItemStack item = add[n];
            int left = item.getAmount();
            for (int i = 0; i < items.length && left > 0; i++) {
                if (items[i] != null && items[i].isSimilar(item) && items[i].getAmount() < item.getMaxStackSize()) {
                    int moved = Math.min(left, item.getMaxStackSize() - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < items.length && left > 0; i++) {
                if (items[i] == null) {
                    items[i] = item.clone();
                    items[i].setAmount(Math.min(left, item.getMaxStackSize()));
                    left -= items[i].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].equals(item)) {
                items[i] = null;
            }
        }
    }

    public boolean contains(ItemStack item) {
        for (ItemStack i : items) {
            if (i != null && i.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }
}
