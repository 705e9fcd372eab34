/* Stand-in for Bukkit's Material (TokenShop's stand-in host): the materials the plugin, its tests
 * and its README use, with their numeric ids. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOL(35), MOB_SPAWNER(52), CHEST(54),
    SIGN_POST(63), WALL_SIGN(68), APPLE(260), BOW(261), COAL(263), DIAMOND(264), IRON_INGOT(265),
    GOLD_INGOT(266), DIAMOND_SWORD(276), BREAD(297), LEATHER_HELMET(298), LEATHER_CHESTPLATE(299),
    LEATHER_LEGGINGS(300), LEATHER_BOOTS(301), SIGN(323), BOOK(340), FISHING_ROD(346), POTION(373),
    BOOK_AND_QUILL(386), WRITTEN_BOOK(387), EMERALD(388), SKULL_ITEM(397), FIREWORK(401);

    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
    private final int id;

    static {
        for (Material m : values()) {
            BY_ID.put(m.id, m);
        }
    }

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getMaxStackSize() {
        return 64;
    }

    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
