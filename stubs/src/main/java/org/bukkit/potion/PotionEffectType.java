/* Stand-in for Bukkit's PotionEffectType (TokenShop's stand-in host): a few effect types, found by
 * name. */
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<String, PotionEffectType>();
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", false);
    public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", true);
    public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", true);
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", false);
    public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", false);

    private final int id;
    private final String name;
    private final boolean instant;

    protected PotionEffectType(int id, String name, boolean instant) {
        this.id = id;
        this.name = name;
        this.instant = instant;
        BY_NAME.put(name, this);
    }

    public static PotionEffectType getByName(String name) {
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
