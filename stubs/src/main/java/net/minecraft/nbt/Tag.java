// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.Tag: an NBT value that writes itself and copies itself.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    void write(DataOutput out) throws IOException;

    byte getId();

    /** copy */
    Tag m_6426_();

    default Tag copy() {
        return m_6426_();
    }

    /** getAsString */
    default String m_7916_() {
        return toString();
    }

    default String getAsString() {
        return m_7916_();
    }

    /** Reads a payload of the given type. */
    static Tag read(byte type, DataInput in, int depth, NbtAccounter accounter) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        accounter.accountBytes(8);
        return switch (type) {
            case TAG_END -> EndTag.INSTANCE;
            case TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case TAG_INT -> IntTag.valueOf(in.readInt());
            case TAG_LONG -> LongTag.valueOf(in.readLong());
            case TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case TAG_BYTE_ARRAY -> {
                int n = in.readInt();
                accounter.accountBytes(n);
                byte[] b = new byte[n];
                in.readFully(b);
                yield new ByteArrayTag(b);
            }
            case TAG_STRING -> {
                String s = in.readUTF();
                accounter.accountBytes(2L * s.length());
                yield StringTag.valueOf(s);
            }
            case TAG_LIST -> ListTag.readPayload(in, depth, accounter);
            case TAG_COMPOUND -> CompoundTag.readPayload(in, depth, accounter);
            case TAG_INT_ARRAY -> {
                int n = in.readInt();
                accounter.accountBytes(4L * n);
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            case TAG_LONG_ARRAY -> {
                int n = in.readInt();
                accounter.accountBytes(8L * n);
                long[] a = new long[n];
                for (int i = 0; i < n; i++) a[i] = in.readLong();
                yield new LongArrayTag(a);
            }
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
