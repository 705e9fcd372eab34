/* Stand-in for Bukkit's ItemMeta (TokenShop's stand-in host): display name, lore and enchantments;
 * forMaterial picks the meta kind that a material carries. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

    public static ItemMeta forMaterial(Material type) {
        switch (type) {
            case FIREWORK:
                return new FireworkMeta();
            case SKULL_ITEM:
                return new SkullMeta();
            case POTION:
                return new PotionMeta();
            case WRITTEN_BOOK:
            case BOOK_AND_QUILL:
                return new BookMeta();
            case LEATHER_HELMET:
            case LEATHER_CHESTPLATE:
            case LEATHER_LEGGINGS:
            case LEATHER_BOOTS:
                return new LeatherArmorMeta();
            // Air lands here and gets a plain meta, where Bukkit's item factory gives null for
            // air; enchanted books, maps and firework charges also get plain meta, not
            // EnchantmentStorageMeta, MapMeta or FireworkEffectMeta.
            default:
                return new ItemMeta();
        }
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<String>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<String>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public int getEnchantLevel(Enchantment ench) {
        Integer level = enchants.get(ench);
        return level == null ? 0 : level;
    }

    public Map<Enchantment, Integer> getEnchants() {
        // A mutable copy here, where Bukkit's is immutable.
        return new LinkedHashMap<Enchantment, Integer>(enchants);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Stores any level whatever ignoreLevelRestriction says, where Bukkit's meta refuses a
        // level outside the enchantment's range and returns false unless that flag is true.
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    public boolean isEmpty() {
        return displayName == null && !hasLore() && enchants.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ItemMeta m = (ItemMeta) o;
        return eq(displayName, m.displayName) && eq(hasLore() ? lore : null, m.hasLore() ? m.lore : null) && enchants.equals(m.enchants);
    }

    protected static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (displayName == null ? 0 : displayName.hashCode()) * 31 + enchants.hashCode();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<String>(lore);
            copy.enchants = new LinkedHashMap<Enchantment, Integer>(enchants);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + "}";
    }
}
