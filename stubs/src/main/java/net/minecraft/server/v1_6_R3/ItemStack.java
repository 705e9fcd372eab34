/* Stand-in for the Minecraft server's item stack (TokenShop's stand-in host): id, count and damage,
 * saved to and created from an NBT compound. */
package net.minecraft.server.v1_6_R3;

public class ItemStack {

    public final int id;
    public final int count;
    public final int damage;

    public ItemStack(int id, int count, int damage) {
        this.id = id;
        this.count = count;
        this.damage = damage;
    }

    public NBTTagCompound save(NBTTagCompound tag) {
        tag.setShort("id", (short) id);
        tag.setByte("Count", (byte) count);
        tag.setShort("Damage", (short) damage);
        return tag;
    }

    public static ItemStack createStack(NBTTagCompound tag) {
        return new ItemStack(tag.getShort("id"), tag.getByte("Count"), tag.getShort("Damage"));
    }
}
