// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.NbtAccounter: a size limit for NBT being read (only the unlimited one here).
package net.minecraft.nbt;

public class NbtAccounter {
    /** UNLIMITED */
    public static final NbtAccounter f_128917_ = new NbtAccounter();
}
