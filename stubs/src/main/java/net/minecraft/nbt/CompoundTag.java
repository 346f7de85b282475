// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.CompoundTag: named tags; getters give 0/""/empty when missing.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    /**
     * Entries are read until an end byte with no limit on depth or size, while Minecraft counts
     * bytes against the NbtAccounter and rejects nesting deeper than 512.
     */
    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type; (type = in.readByte()) != TAG_END; ) {
            String name = in.readUTF();
            tag.tags.put(name, Tag.read(type, in));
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
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) {
        put(key, NumericTag.valueOf(v));
    }

    public void putInt(String key, int v) {
        put(key, NumericTag.valueOf(v));
    }

    public void putFloat(String key, float v) {
        put(key, NumericTag.valueOf(v));
    }

    public void putString(String key, String v) {
        put(key, StringTag.valueOf(v));
    }

    public void putLongArray(String key, long[] v) {
        put(key, new LongArrayTag(v));
    }

    public void putBoolean(String key, boolean v) {
        putByte(key, (byte) (v ? 1 : 0));
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); type 99 matches any number. */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }

    private Number num(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public byte getByte(String key) {
        return num(key).byteValue();
    }

    public int getInt(String key) {
        return num(key).intValue();
    }

    public float getFloat(String key) {
        return num(key).floatValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): an empty list when missing or of another element type. */
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    /** put */
    public Tag m_128365_(String k, Tag v) {
        return put(k, v);
    }

    /** putByte */
    public void m_128344_(String k, byte v) {
        putByte(k, v);
    }

    /** getByte */
    public byte m_128445_(String k) {
        return getByte(k);
    }

    /** getList */
    public ListTag m_128437_(String k, int type) {
        return getList(k, type);
    }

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
        StringBuilder sb = new StringBuilder("{");
        new TreeMap<>(tags).forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(v));
        return sb.append('}').toString();
    }
}
