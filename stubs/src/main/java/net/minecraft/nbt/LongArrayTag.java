// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.LongArrayTag: a long array tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record LongArrayTag(long[] getAsArray) implements Tag {
    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(getAsArray.length);
        for (long v : getAsArray) out.writeLong(v);
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag m_6426_() {
        return new LongArrayTag(getAsArray.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag a && Arrays.equals(a.getAsArray, getAsArray);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getAsArray);
    }

    @Override
    public String toString() {
        // Elements print without a suffix, as [L;1,2], while Minecraft prints [L;1L,2L].
        return "[L;" + Arrays.toString(getAsArray).replace(" ", "").substring(1);
    }
}
