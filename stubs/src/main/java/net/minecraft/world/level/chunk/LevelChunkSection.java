// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: 16x16x16 block states (global ids) and a biome, with the wire codec.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Registry<Biome> biomes;
    private Biome biome;
    /** Global state ids, index y << 8 | z << 4 | x (all 0, air, when new). */
    private final short[] states = new short[4096];
    private short nonEmptyBlockCount, tickingBlockCount;

    public LevelChunkSection(Registry<Biome> biomes) {
        this.biomes = biomes;
        this.biome = biomes.byId(0);
    }

    /** getBlockState(x, y, z), local coordinates. */
    public BlockState m_62982_(int x, int y, int z) {
        return Block.stateById(states[y << 8 | z << 4 | x]);
    }

    /** setBlockState(x, y, z, state) (hooked): the write path of LevelChunk.setBlockState (and of mods writing sections); returns the old state. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    /** The raw write; returns the old state. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockState old = m_62982_(x, y, z);
        states[y << 8 | z << 4 | x] = (short) Block.m_49956_(state);
        count(old, -1);
        count(state, 1);
        return old;
    }

    private void count(BlockState s, int n) {
        if (!s.m_60795_()) nonEmptyBlockCount += n;
        if (s.m_60734_().properties().randomlyTicks) tickingBlockCount += n;
    }

    /** setBlockState(x, y, z, state, useLocks): the 5-argument form (not the hooked 4-argument one). */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        return setBlockState(x, y, z, state, useLocks);
    }

    /** hasOnlyAir */
    public boolean m_188008_() {
        return nonEmptyBlockCount == 0;
    }

    public boolean isRandomlyTicking() {
        return tickingBlockCount > 0;
    }

    /** recalcBlockCounts */
    public void m_63018_() {
        nonEmptyBlockCount = tickingBlockCount = 0;
        for (short id : states) count(Block.stateById(id), 1);
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    /** write: block count, palette of state ids, one index per cell (byte, or short past 256 entries) unless single-valued, biome id. */
    public void m_63011_(FriendlyByteBuf buf) {
        buf.writeShort(nonEmptyBlockCount);
        IntArrayList palette = new IntArrayList();
        Int2IntOpenHashMap index = new Int2IntOpenHashMap();
        index.defaultReturnValue(-1);
        for (short id : states) if (index.putIfAbsent(id, palette.size()) < 0) palette.add(id);
        buf.m_130130_(palette.size());
        palette.forEach(buf::m_130130_);
        for (int i = 0; i < 4096 && palette.size() > 1; i++) {
            if (palette.size() <= 256) buf.writeByte(index.get(states[i]));
            else buf.writeShort(index.get(states[i]));
        }
        buf.m_130130_(biomes.getId(biome));
    }

    /** read: the counterpart of m_63011_. */
    public void m_63004_(FriendlyByteBuf buf) {
        buf.readShort();
        int[] palette = new int[buf.m_130242_()];
        for (int i = 0; i < palette.length; i++) palette[i] = buf.m_130242_();
        for (int i = 0; i < 4096; i++) {
            states[i] = (short) palette[palette.length == 1 ? 0 : palette.length <= 256 ? buf.readUnsignedByte() : buf.readUnsignedShort()];
        }
        biome = biomes.byId(buf.m_130242_());
        m_63018_();
    }
}
