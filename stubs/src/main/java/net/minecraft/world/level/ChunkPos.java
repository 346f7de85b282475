// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.ChunkPos: a chunk's x and z, packable into a long.
package net.minecraft.world.level;

public class ChunkPos {
    /** x, z */
    public final int f_45578_, f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(long packed) {
        this(m_45592_(packed), m_45602_(packed));
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
    }

    /** getX(packed) */
    public static int m_45592_(long packed) {
        return (int) packed;
    }

    /** getZ(packed) */
    public static int m_45602_(long packed) {
        return (int) (packed >>> 32);
    }

    /** toLong */
    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.m_45588_() == m_45588_();
    }

    @Override
    public int hashCode() {
        // Hashes the packed long, unlike the game's own formula that mixes x and z; equality still
        // matches the game.
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
