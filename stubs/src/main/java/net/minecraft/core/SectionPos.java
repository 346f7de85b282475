// Stand-in (stubs/) for Minecraft's net.minecraft.core.SectionPos: a 16x16x16 section's position, packable into a long.
package net.minecraft.core;

public record SectionPos(int m_123170_, int m_123206_, int m_123222_) {
    /** of(BlockPos) */
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong(sx, sy, sz): 22 bits x, 22 bits z, 20 bits y. */
    public static long m_123209_(int x, int y, int z) {
        return (x & 0x3FFFFFL) << 42 | (z & 0x3FFFFFL) << 20 | y & 0xFFFFFL;
    }

    /** of(packed) */
    public static SectionPos m_123184_(long packed) {
        return new SectionPos((int) (packed >> 42), (int) (packed << 44 >> 44), (int) (packed << 22 >> 42));
    }

    /** sectionRelativePos(BlockPos): x << 8 | z << 4 | y, each 0..15. */
    public static short m_123218_(BlockPos pos) {
        return (short) ((pos.m_123341_() & 15) << 8 | (pos.m_123343_() & 15) << 4 | pos.m_123342_() & 15);
    }

    /** asLong() */
    public long m_123252_() {
        return m_123209_(m_123170_, m_123206_, m_123222_);
    }

    /** relativeToBlockPos(short) */
    public BlockPos m_123245_(short rel) {
        return new BlockPos((m_123170_ << 4) + (rel >>> 8 & 15), (m_123206_ << 4) + (rel & 15), (m_123222_ << 4) + (rel >>> 4 & 15));
    }
}
