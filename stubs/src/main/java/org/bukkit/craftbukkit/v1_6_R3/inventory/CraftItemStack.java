/* Stand-in for CraftBukkit's CraftItemStack (TokenShop's stand-in host): copies between Bukkit and
 * server item stacks (type, amount and damage). */
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {

    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_6_R3.ItemStack asNMSCopy(ItemStack item) {
        if (item == null || item.getType() == null || item.getType() == Material.AIR) {
            return null;
        }
        return new net.minecraft.server.v1_6_R3.ItemStack(item.getTypeId(), item.getAmount(), item.getDurability());
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_6_R3.ItemStack original) {
        if (original == null) {
            return new ItemStack(Material.AIR, 0);
        }
        return new ItemStack(original.id, original.count, (short) original.damage);
    }
}
