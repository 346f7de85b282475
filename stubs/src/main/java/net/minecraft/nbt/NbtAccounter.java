// Stand-in (stubs/) for Minecraft's net.minecraft.nbt.NbtAccounter: a size limit for NBT being read.
package net.minecraft.nbt;

public class NbtAccounter {
    /** UNLIMITED */
    public static final NbtAccounter f_128917_ = new NbtAccounter(Long.MAX_VALUE);

    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new RuntimeException("Tried to read NBT tag that was too big: " + usage + " bytes, max " + quota);
    }
}
