// Stand-in (stubs/) for Minecraft's net.minecraft.core.SectionPos: a 16x16x16 section position and its packings.
package net.minecraft.core;

public class SectionPos {
    private final int x;
    private final int y;
    private final int z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    /** of(BlockPos) */
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong(sx, sy, sz): 22 bits x, 22 bits z, 20 bits y. */
    public static long m_123209_(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    /** of(packed) */
    public static SectionPos m_123184_(long packed) {
        return new SectionPos((int) (packed >> 42), (int) (packed << 44 >> 44), (int) (packed << 22 >> 42));
    }

    /** sectionRelativePos(BlockPos): x << 8 | z << 4 | y, each 0..15. */
    public static short m_123218_(BlockPos pos) {
        return (short) ((pos.m_123341_() & 15) << 8 | (pos.m_123343_() & 15) << 4 | (pos.m_123342_() & 15));
    }

    /** asLong() */
    public long m_123252_() {
        return m_123209_(x, y, z);
    }

    public int m_123170_() {
        return x;
    }

    public int m_123206_() {
        return y;
    }

    public int m_123222_() {
        return z;
    }

    /** relativeToBlockPos(short) */
    public BlockPos m_123245_(short rel) {
        return new BlockPos((x << 4) + (rel >>> 8 & 15), (y << 4) + (rel & 15), (z << 4) + (rel >>> 4 & 15));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SectionPos s && s.x == x && s.y == y && s.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_123252_());
    }

    @Override
    public String toString() {
        return "SectionPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
