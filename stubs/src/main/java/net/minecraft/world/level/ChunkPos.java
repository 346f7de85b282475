// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.ChunkPos: a chunk's x/z and its packed key.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    /** x */
    public final int f_45578_;
    /** z */
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(long packed) {
        this(m_45592_(packed), m_45602_(packed));
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

    /** getX(packed) */
    public static int m_45592_(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    /** getZ(packed) */
    public static int m_45602_(long packed) {
        return (int) (packed >>> 32 & 0xFFFFFFFFL);
    }

    /** toLong */
    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    public int getMinBlockX() {
        return f_45578_ << 4;
    }

    public int getMinBlockZ() {
        return f_45579_ << 4;
    }

    public int getChessboardDistance(ChunkPos o) {
        return Math.max(Math.abs(f_45578_ - o.f_45578_), Math.abs(f_45579_ - o.f_45579_));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
