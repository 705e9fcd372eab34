/* Stand-in for Bukkit's MaterialData (TokenShop's stand-in host): a material and its data byte;
 * stairs also tell the way they face after the bracket. */
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {

    private final Material type;
    private final byte data;
    private static final String[] FACES = {"WEST", "EAST", "NORTH", "SOUTH"};

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public byte getData() {
        return data;
    }

    @Override
    public String toString() {
        return type + "(" + data + ")" + (type.name().endsWith("_STAIRS") ? " facing " + FACES[data & 3] : "");
    }
}
