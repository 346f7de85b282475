// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.Tag: an NBT value, written and read in the game's binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8,
            TAG_LIST = 9, TAG_COMPOUND = 10, TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    void write(DataOutput out) throws IOException;

    byte getId();

    /** copy */
    Tag m_6426_();

    /** Reads a payload of the given type. */
    static Tag read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case TAG_BYTE -> NumericTag.valueOf(in.readByte());
            case TAG_SHORT -> NumericTag.valueOf(in.readShort());
            case TAG_INT -> NumericTag.valueOf(in.readInt());
            case TAG_LONG -> NumericTag.valueOf(in.readLong());
            case TAG_FLOAT -> NumericTag.valueOf(in.readFloat());
            case TAG_DOUBLE -> NumericTag.valueOf(in.readDouble());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.readPayload(in);
            case TAG_COMPOUND -> CompoundTag.readPayload(in);
            case TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield new LongArrayTag(a);
            }
            // Byte-array (7) and int-array (11) tags end up here and throw, though the game reads
            // them.
            default -> throw new IOException("Unsupported NBT tag type " + type);
        };
    }
}
