// Stand-in (stubs/) for Minecraft's net.minecraft.core.BlockPos: an integer block position, packable into a long.
package net.minecraft.core;

public class BlockPos implements Comparable<BlockPos> {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final long X_MASK = (1L << 26) - 1;
    private static final long Y_MASK = (1L << 12) - 1;
    private static final long Z_MASK = (1L << 26) - 1;

    protected int x;
    protected int y;
    protected int z;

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
        return ((x & X_MASK) << 38) | ((z & Z_MASK) << 12) | (y & Y_MASK);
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

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) {
        return new BlockPos(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
    }

    public BlockPos relative(Direction d) {
        return m_121945_(d);
    }

    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return m_7918_(dx, dy, dz);
    }

    /** immutable() */
    public BlockPos m_7949_() {
        return this;
    }

    public BlockPos immutable() {
        return m_7949_();
    }

    public BlockPos above() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos below() {
        return m_7918_(0, -1, 0);
    }

    public double distSqr(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(BlockPos o) {
        return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z);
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
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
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

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos set(BlockPos p) {
            return m_122178_(p.x, p.y, p.z);
        }

        public MutableBlockPos move(Direction d) {
            return m_122178_(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
