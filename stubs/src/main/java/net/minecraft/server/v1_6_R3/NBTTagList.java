/* Stand-in for the Minecraft server's NBT list (TokenShop's stand-in host). */
package net.minecraft.server.v1_6_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private final List<NBTBase> list = new ArrayList<NBTBase>();

    @Override
    public byte getTypeId() {
        return 9;
    }

    public void add(NBTBase tag) {
        list.add(tag);
    }

    public NBTBase get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 10 : list.get(0).getTypeId());
        out.writeInt(list.size());
        for (NBTBase tag : list) {
            tag.write(out);
        }
    }

    @Override
    void load(DataInput in) throws IOException {
        // Element types come from NBTBase.create, which knows only lists and compounds here; the
        // server's list can hold any tag type.
        byte type = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            NBTBase tag = create(type);
            tag.load(in);
            list.add(tag);
        }
    }
}
