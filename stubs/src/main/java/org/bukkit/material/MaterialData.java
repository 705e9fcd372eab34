/* Stand-in for Bukkit's MaterialData (TokenShop's stand-in host): a material and its data byte. */
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {

    private final Material type;
    private final byte data;

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public byte getData() {
        return data;
    }

    @Override
    public String toString() {
        return type + "(" + data + ")";
    }
}
