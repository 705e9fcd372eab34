/* Stand-in for the Minecraft server's NBT compound (TokenShop's stand-in host): named byte and
 * short values. */
package net.minecraft.server.v1_6_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {

    /**
     * Holds only byte and short values, and load reads any non-zero type other than 1 as a short;
     * the server's compound stores and reads every NBT tag type.
     */
    private final Map<String, Number> values = new LinkedHashMap<String, Number>();

    @Override
    public byte getTypeId() {
        return 10;
    }

    public void setByte(String key, byte value) {
        values.put(key, value);
    }

    public void setShort(String key, short value) {
        values.put(key, value);
    }

    public byte getByte(String key) {
        Number n = values.get(key);
        return n == null ? 0 : n.byteValue();
    }

    public short getShort(String key) {
        Number n = values.get(key);
        return n == null ? 0 : n.shortValue();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Number> e : values.entrySet()) {
            boolean isByte = e.getValue() instanceof Byte;
            out.writeByte(isByte ? 1 : 2);
            out.writeUTF(e.getKey());
            if (isByte) {
                out.writeByte(e.getValue().byteValue());
            } else {
                out.writeShort(e.getValue().shortValue());
            }
        }
        out.writeByte(0);
    }

    @Override
    void load(DataInput in) throws IOException {
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            if (type == 1) {
                values.put(key, in.readByte());
            } else {
                values.put(key, in.readShort());
            }
        }
    }
}
