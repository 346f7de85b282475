// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.CompoundTag: named NBT values (plain names, SRG aliases one line each).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    static CompoundTag readPayload(DataInput in, int depth, NbtAccounter accounter) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != TAG_END) {
            String name = in.readUTF();
            accounter.accountBytes(28L + 2L * name.length());
            tag.tags.put(name, Tag.read(type, in, depth + 1, accounter));
        }
        return tag;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public CompoundTag copy() {
        return m_6426_();
    }

    public Tag put(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { tags.put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putByteArray(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }
    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void putLongArray(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public void putUUID(String key, UUID id) {
        putIntArray(key, new int[] {(int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
                (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()});
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public boolean hasUUID(String key) {
        Tag t = tags.get(key);
        return t instanceof IntArrayTag a && a.getAsArray().length == 4;
    }

    public Tag get(String key) { return tags.get(key); }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    /** contains(key, type); type 99 matches any number. */
    public boolean contains(String key, int type) {
        byte t = getTagType(key);
        if (t == type) return true;
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte getByte(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsByte(); }
    public short getShort(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsShort(); }
    public int getInt(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsInt(); }
    public long getLong(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsLong(); }
    public float getFloat(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsFloat(); }
    public double getDouble(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsDouble(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public byte[] getByteArray(String key) {
        return tags.get(key) instanceof ByteArrayTag a ? a.getAsArray() : new byte[0];
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.getAsArray() : new int[0];
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag a ? a.getAsArray() : new long[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): an empty list when missing or of another element type. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    public void remove(String key) { tags.remove(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /** Copies every entry of another compound in, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.merge(c);
            } else {
                tags.put(e.getKey(), v.m_6426_());
            }
        }
        return this;
    }

    // SRG aliases (1.20.1 names), for code written against the SRG surface.
    public Tag m_128365_(String k, Tag v) { return put(k, v); }
    public void m_128344_(String k, byte v) { putByte(k, v); }
    public void m_128376_(String k, short v) { putShort(k, v); }
    public void m_128405_(String k, int v) { putInt(k, v); }
    public void m_128356_(String k, long v) { putLong(k, v); }
    public void m_128350_(String k, float v) { putFloat(k, v); }
    public void m_128347_(String k, double v) { putDouble(k, v); }
    public void m_128359_(String k, String v) { putString(k, v); }
    public void m_128382_(String k, byte[] v) { putByteArray(k, v); }
    public void m_128385_(String k, int[] v) { putIntArray(k, v); }
    public void m_128379_(String k, boolean v) { putBoolean(k, v); }
    public void m_128362_(String k, UUID v) { putUUID(k, v); }
    public UUID m_128342_(String k) { return getUUID(k); }
    public boolean m_128403_(String k) { return hasUUID(k); }
    public Tag m_128423_(String k) { return get(k); }
    public byte m_128435_(String k) { return getTagType(k); }
    public boolean m_128441_(String k) { return contains(k); }
    public boolean m_128425_(String k, int type) { return contains(k, type); }
    public byte m_128445_(String k) { return getByte(k); }
    public short m_128448_(String k) { return getShort(k); }
    public int m_128451_(String k) { return getInt(k); }
    public long m_128454_(String k) { return getLong(k); }
    public float m_128457_(String k) { return getFloat(k); }
    public double m_128459_(String k) { return getDouble(k); }
    public String m_128461_(String k) { return getString(k); }
    public byte[] m_128463_(String k) { return getByteArray(k); }
    public int[] m_128465_(String k) { return getIntArray(k); }
    public CompoundTag m_128469_(String k) { return getCompound(k); }
    public ListTag m_128437_(String k, int type) { return getList(k, type); }
    public boolean m_128471_(String k) { return getBoolean(k); }
    public void m_128473_(String k) { remove(k); }
    public Set<String> m_128431_() { return getAllKeys(); }
    public int m_128440_() { return size(); }
    public boolean m_128456_() { return isEmpty(); }
    public CompoundTag m_128391_(CompoundTag other) { return merge(other); }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT with keys sorted, so equal tags print the same. */
    @Override
    public String toString() {
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            if (sb.length() > 1) sb.append(',');
            boolean plain = k.matches("[A-Za-z0-9._+-]+");
            sb.append(plain ? k : Tag.quote(k)).append(':').append(tags.get(k));
        }
        return sb.append('}').toString();
    }
}
