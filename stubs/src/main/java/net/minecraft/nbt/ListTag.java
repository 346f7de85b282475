// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    static ListTag readPayload(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < n; i++) tag.add(Tag.read(type, in));
        return tag;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(size());
        for (Tag t : this) t.write(out);
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return isEmpty() ? TAG_END : get(0).getId();
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public void add(int i, Tag t) {
        // Only add checks the element type here, so set and addAll, inherited from ArrayList,
        // accept a tag of another type, while Minecraft rejects a mismatch in both.
        if (!isEmpty() && t.getId() != getElementType()) throw new UnsupportedOperationException("Mixed tag types in a list");
        super.add(i, t);
    }

    @Override
    public boolean add(Tag t) {
        add(size(), t);
        return true;
    }

    public CompoundTag getCompound(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getCompound(index) */
    public CompoundTag m_128728_(int i) {
        return getCompound(i);
    }

    public double getDouble(int i) {
        return i < size() && get(i) instanceof NumericTag n ? n.getAsNumber().doubleValue() : 0;
    }

    @Override
    public String toString() {
        return "[" + String.join(",", stream().map(String::valueOf).toList()) + "]";
    }
}
