/* Stand-in for Bukkit's FireworkMeta (TokenShop's stand-in host): a firework's effects. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

/**
 * No power, unlike Bukkit's FireworkMeta.
 */
public class FireworkMeta extends ItemMeta {

    private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();

    public List<FireworkEffect> getEffects() {
        return new ArrayList<FireworkEffect>(effects);
    }

    public void addEffect(FireworkEffect effect) {
        // Accepts null, where Bukkit's addEffect throws.
        effects.add(effect);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && effects.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && effects.equals(((FireworkMeta) o).effects);
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<FireworkEffect>(effects);
        return copy;
    }
}
