/* Stand-in for Bukkit's PotionEffectType (TokenShop's stand-in host): the 23 effect types of
 * Minecraft 1.6, found by name. */
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<String, PotionEffectType>();
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", false);
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", false);
    public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", false);
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING", false);
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", false);
    public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", true);
    public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", true);
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", false);
    public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION", false);
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", false);
    public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE", false);
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", false);
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", false);
    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", false);
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS", false);
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", false);
    public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER", false);
    public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", false);
    public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", false);
    public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER", false);
    public static final PotionEffectType HEALTH_BOOST = new PotionEffectType(21, "HEALTH_BOOST", false);
    public static final PotionEffectType ABSORPTION = new PotionEffectType(22, "ABSORPTION", false);
    public static final PotionEffectType SATURATION = new PotionEffectType(23, "SATURATION", true);

    private final int id;
    private final String name;
    private final boolean instant;

    protected PotionEffectType(int id, String name, boolean instant) {
        this.id = id;
        this.name = name;
        this.instant = instant;
        // A later type of the same name replaces the earlier one here; Bukkit refuses to register
        // a type twice.
        BY_NAME.put(name, this);
    }

    public static PotionEffectType getByName(String name) {
        // A null name gives null here; Bukkit throws IllegalArgumentException.
        return name == null ? null : BY_NAME.get(name.toUpperCase());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isInstant() {
        return instant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffectType && ((PotionEffectType) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
