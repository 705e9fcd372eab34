/* Stand-in for Bukkit's Potion (TokenShop's stand-in host): splash, extended duration and level,
 * read from a potion item's damage value. Instant potions (healing 5, harming 12) can't be extended. */
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Potion {

    private boolean splash;
    private boolean extended;
    private int level;
    private boolean instant;

    public static Potion fromItemStack(ItemStack item) {
        if (item.getType() != Material.POTION) {
            throw new IllegalArgumentException("item is not a potion");
        }
        return fromDamage(item.getDurability());
    }

    public static Potion fromDamage(int damage) {
        // The potion's type is not kept; Bukkit's fromDamage also records it.
        Potion potion = new Potion();
        potion.level = ((damage & 0x20) >> 5) + 1;
        potion.splash = (damage & 0x4000) != 0;
        potion.extended = (damage & 0x40) != 0;
        potion.instant = (damage & 0xF) == 5 || (damage & 0xF) == 12;
        return potion;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public boolean hasExtendedDuration() {
        return extended;
    }

    public void setHasExtendedDuration(boolean extended) {
        if (instant) {
            throw new IllegalArgumentException("Instant potions cannot be extended");
        }
        this.extended = extended;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Any value is kept here; Bukkit rejects a level outside one to the type's maximum.
        this.level = level;
    }
}
