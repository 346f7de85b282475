// Stand-in (stubs/) for Minecraft's net.minecraft.core.BlockPos: an integer block position, packable into a long.
package net.minecraft.core;

public class BlockPos implements Comparable<BlockPos> {
    protected int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** asLong(x, y, z): 26 bits x, 26 bits z, 12 bits y. */
    public static long m_121882_(int x, int y, int z) {
        return (x & 0x3FFFFFFL) << 38 | (z & 0x3FFFFFFL) << 12 | y & 0xFFFL;
    }

    /** getX(packed) */
    public static int m_121983_(long packed) {
        return (int) (packed >> 38);
    }

    /** getY(packed) */
    public static int m_122008_(long packed) {
        return (int) (packed << 52 >> 52);
    }

    /** getZ(packed) */
    public static int m_122015_(long packed) {
        return (int) (packed << 26 >> 38);
    }

    /** of(packed) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
    }

    /** asLong() */
    public long m_121878_() {
        return m_121882_(x, y, z);
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        // A new object is made even for an offset of 0, 0, 0, while Minecraft's BlockPos returns
        // itself in that case.
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** immutable() */
    public BlockPos m_7949_() {
        return this;
    }

    public BlockPos above() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos below() {
        return m_7918_(0, -1, 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(BlockPos o) {
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** A position that can be moved in place (for loops that probe many cells). */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
