/* Stand-in for Bukkit's ItemStack (TokenShop's stand-in host): type, amount, damage and a copied
 * item meta that holds the name, lore and enchantments. */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(int type, int amount) {
        this(Material.getMaterial(type), amount);
    }

    public ItemStack(int type, int amount, short damage) {
        this(Material.getMaterial(type), amount, damage);
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type == null ? 0 : type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        // A null type gives 64 here, where Bukkit's ItemStack returns -1.
        return type == null ? 64 : type.getMaxStackSize();
    }

    public MaterialData getData() {
        return new MaterialData(type, (byte) durability);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public ItemMeta getItemMeta() {
        if (type == null || type == Material.AIR) {
            return null;
        }
        return meta == null ? ItemMeta.forMaterial(type) : meta.clone();
    }

    /**
     * Always true and keeps any meta kind, while Bukkit returns false when the meta does not suit
     * the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        // A mutable copy here, where Bukkit returns an immutable map.
        return meta == null ? new LinkedHashMap<Enchantment, Integer>() : meta.getEnchants();
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) {
            meta = ItemMeta.forMaterial(type);
        }
        meta.addEnchant(ench, level, true);
    }

    public void addEnchantments(Map<Enchantment, Integer> enchantments) {
        // No checks here, unlike Bukkit, which throws IllegalArgumentException for a level outside
        // the enchantment's range or an item it cannot enchant.
        addUnsafeEnchantments(enchantments);
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            addUnsafeEnchantment(e.getKey(), e.getValue());
        }
    }

    public boolean isSimilar(ItemStack other) {
        if (other == null || other.type != type || other.durability != durability) {
            return false;
        }
        return hasItemMeta() ? other.hasItemMeta() && meta.equals(other.meta) : !other.hasItemMeta();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() {
        return (getTypeId() * 31 + amount) * 31 + durability;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "") + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
