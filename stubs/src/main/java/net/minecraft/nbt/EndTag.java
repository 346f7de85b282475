// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.EndTag: the end marker of a compound.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public void write(DataOutput out) {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return "END";
    }
}
