/* Stand-in for Bukkit's PotionMeta (TokenShop's stand-in host): a potion's custom effects. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {

    private List<PotionEffect> customEffects = new ArrayList<PotionEffect>();

    public boolean hasCustomEffects() {
        return !customEffects.isEmpty();
    }

    public List<PotionEffect> getCustomEffects() {
        // Returns a mutable copy, so changes don't reach the meta; Bukkit hands back an
        // unmodifiable list instead.
        return new ArrayList<PotionEffect>(customEffects);
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType().equals(effect.getType())) {
                if (!overwrite) {
                    return false;
                }
                customEffects.set(i, effect);
                return true;
            }
        }
        customEffects.add(effect);
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && customEffects.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && customEffects.equals(((PotionMeta) o).customEffects);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta copy = (PotionMeta) super.clone();
        copy.customEffects = new ArrayList<PotionEffect>(customEffects);
        return copy;
    }
}
