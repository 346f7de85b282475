// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.StringTag: a string tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return quote(value);
    }

    /** SNBT quoting. */
    static String quote(String s) {
        // Always uses double quotes; Minecraft switches to single quotes when a double quote comes
        // first.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
