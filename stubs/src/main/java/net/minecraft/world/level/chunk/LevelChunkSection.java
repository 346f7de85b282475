// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: 16x16x16 block states plus a biome; wire and NBT codecs.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Registry<Biome> biomes;
    private Biome biome;
    /** Global state ids, index y << 8 | z << 4 | x; null while the section is all air. */
    private short[] states;
    private short nonEmptyBlockCount;
    private short tickingBlockCount;

    public LevelChunkSection(Registry<Biome> biomes) {
        this.biomes = biomes;
        this.biome = biomes.byId(0);
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    /** getBlockState(x, y, z), local coordinates. */
    public BlockState m_62982_(int x, int y, int z) {
        return states == null ? Blocks.f_50016_.m_49966_() : Block.stateById(states[index(x, y, z)]);
    }

    /** setBlockState(x, y, z, state): the write path of LevelChunk.setBlockState (and of mods writing sections). */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    /** The raw write; returns the old state. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int id = Block.m_49956_(state);
        if (states == null) {
            if (id == 0) return state;
            states = new short[4096];
        }
        int i = index(x, y, z);
        BlockState old = Block.stateById(states[i]);
        states[i] = (short) id;
        if (!old.m_60795_()) {
            nonEmptyBlockCount--;
            if (old.isRandomlyTicking()) tickingBlockCount--;
        }
        if (!state.m_60795_()) {
            nonEmptyBlockCount++;
            if (state.isRandomlyTicking()) tickingBlockCount++;
        }
        return old;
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
        nonEmptyBlockCount = 0;
        tickingBlockCount = 0;
        if (states == null) return;
        for (short id : states) {
            BlockState s = Block.stateById(id);
            if (!s.m_60795_()) {
                nonEmptyBlockCount++;
                if (s.isRandomlyTicking()) tickingBlockCount++;
            }
        }
    }

    public Biome getBiome() {
        return biome;
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    /** write: block count, palette of state ids, one index per cell (byte or short), biome id. */
    public void m_63011_(FriendlyByteBuf buf) {
        buf.writeShort(nonEmptyBlockCount);
        IntArrayList palette = new IntArrayList();
        Int2IntOpenHashMap slot = new Int2IntOpenHashMap();
        int[] idx = new int[4096];
        for (int i = 0; i < 4096; i++) {
            int id = states == null ? 0 : states[i];
            int p = slot.getOrDefault(id, -1);
            if (p < 0) {
                p = palette.size();
                palette.add(id);
                slot.put(id, p);
            }
            idx[i] = p;
        }
        buf.m_130130_(palette.size());
        for (int i = 0; i < palette.size(); i++) buf.m_130130_(palette.getInt(i));
        if (palette.size() > 1) {
            for (int i = 0; i < 4096; i++) {
                if (palette.size() <= 256) buf.writeByte(idx[i]);
                else buf.writeShort(idx[i]);
            }
        }
        buf.m_130130_(Math.max(0, biomes.getId(biome)));
    }

    /** read: the counterpart of m_63011_. */
    public void m_63004_(FriendlyByteBuf buf) {
        nonEmptyBlockCount = buf.readShort();
        int n = buf.m_130242_();
        int[] palette = new int[n];
        for (int i = 0; i < n; i++) palette[i] = buf.m_130242_();
        if (n == 1) {
            states = palette[0] == 0 ? null : filled((short) palette[0]);
        } else {
            states = new short[4096];
            for (int i = 0; i < 4096; i++) {
                int p = n <= 256 ? buf.readUnsignedByte() : buf.readUnsignedShort();
                states[i] = (short) palette[p];
            }
        }
        Biome b = biomes.byId(buf.m_130242_());
        if (b != null) biome = b;
        m_63018_();
    }

    private static short[] filled(short id) {
        short[] a = new short[4096];
        java.util.Arrays.fill(a, id);
        return a;
    }

    /** Chunk-file form: a palette of state strings and one index per cell. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag palette = new ListTag();
        Int2IntOpenHashMap slot = new Int2IntOpenHashMap();
        int[] idx = new int[4096];
        for (int i = 0; i < 4096; i++) {
            int id = states == null ? 0 : states[i];
            int p = slot.getOrDefault(id, -1);
            if (p < 0) {
                p = palette.size();
                palette.add(StringTag.valueOf(BlockStateParser.toText(Block.stateById(id))));
                slot.put(id, p);
            }
            idx[i] = p;
        }
        tag.put("palette", palette);
        if (palette.size() > 1) tag.putIntArray("data", idx);
        ResourceLocation b = biomes.m_7981_(biome);
        if (b != null) tag.putString("biome", b.toString());
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag palette = tag.getList("palette", Tag.TAG_STRING);
        short[] ids = new short[palette.size()];
        for (int i = 0; i < ids.length; i++) {
            BlockState s = BlockStateParser.parseOrNull(palette.getString(i));
            ids[i] = (short) Block.m_49956_(s == null ? Blocks.f_50016_.m_49966_() : s);
        }
        if (ids.length <= 1) {
            states = ids.length == 0 || ids[0] == 0 ? null : filled(ids[0]);
        } else {
            int[] data = tag.getIntArray("data");
            states = new short[4096];
            for (int i = 0; i < 4096 && i < data.length; i++) states[i] = ids[data[i]];
        }
        Biome b = biomes.m_7745_(ResourceLocation.m_135820_(tag.getString("biome")));
        if (b != null) biome = b;
        m_63018_();
    }
}
