// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.NumericTag: a number tag; the stand-in keeps byte, short, int, long, float and double in this one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public static NumericTag valueOf(byte v) {
        return new NumericTag(TAG_BYTE, v);
    }

    public static NumericTag valueOf(short v) {
        return new NumericTag(TAG_SHORT, v);
    }

    public static NumericTag valueOf(int v) {
        return new NumericTag(TAG_INT, v);
    }

    public static NumericTag valueOf(long v) {
        return new NumericTag(TAG_LONG, v);
    }

    public static NumericTag valueOf(float v) {
        return new NumericTag(TAG_FLOAT, v);
    }

    public static NumericTag valueOf(double v) {
        return new NumericTag(TAG_DOUBLE, v);
    }

    public Number getAsNumber() {
        return value;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Values are compared with Number.equals, so 0.0f and -0.0f are unequal here, while
        // Minecraft compares float and double tags with ==.
        return o instanceof NumericTag n && n.id == id && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** SNBT: the number with its type suffix (none for int). */
    @Override
    public String toString() {
        return value + new String[] {"", "b", "s", "", "L", "f", "d"}[id];
    }
}
