/* Stand-in for the Minecraft server's NBT tag base (TokenShop's stand-in host): lists of compounds
 * of byte and short values, written to and read from a data stream. */
package net.minecraft.server.v1_6_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {

    public abstract byte getTypeId();

    abstract void write(DataOutput out) throws IOException;

    abstract void load(DataInput in) throws IOException;

    static NBTBase create(byte type) {
        switch (type) {
            case 9:
                return new NBTTagList();
            case 10:
                return new NBTTagCompound();
            default:
                throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    /** Writes a named tag. */
    public static void a(NBTBase tag, DataOutput out) {
        try {
            out.writeByte(tag.getTypeId());
            out.writeUTF("");
            tag.write(out);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Reads a named tag. */
    public static NBTBase a(DataInput in) {
        try {
            NBTBase tag = create(in.readByte());
            in.readUTF();
            tag.load(in);
            return tag;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
