/* Stand-in for Bukkit's LeatherArmorMeta (TokenShop's stand-in host): leather armour's colour,
 * leather brown until set. */
package org.bukkit.inventory.meta;

import org.bukkit.Color;

/**
 * A concrete class here, whereas Bukkit declares LeatherArmorMeta as an interface.
 */
public class LeatherArmorMeta extends ItemMeta {

    private static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
    private Color color = DEFAULT_LEATHER_COLOR;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color == null ? DEFAULT_LEATHER_COLOR : color;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && color.equals(DEFAULT_LEATHER_COLOR);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && color.equals(((LeatherArmorMeta) o).color);
    }
}
