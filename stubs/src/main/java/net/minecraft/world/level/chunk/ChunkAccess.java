// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: a chunk's sections (bottom up) and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final int minBuildHeight;

    /**
     * Minecraft's ChunkAccess constructor takes a height accessor and an optional section array,
     * among other arguments; this stub takes only a minimum build height and a section count, and
     * it always fills every slot with a new section.
     */
    protected ChunkAccess(ChunkPos pos, int minBuildHeight, int sectionCount, Registry<Biome> biomes) {
        this.chunkPos = pos;
        this.minBuildHeight = minBuildHeight;
        this.sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) sections[i] = new LevelChunkSection(biomes);
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return chunkPos;
    }

    /** Hooked accessor. */
    public LevelChunkSection[] getSections() {
        return sections;
    }

    /** The section array without going through the hooked accessors (generation, packets). */
    public LevelChunkSection[] getSectionsRaw() {
        return sections;
    }

    /** Hooked accessor. */
    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    /** getSection(index) */
    public LevelChunkSection m_183278_(int index) {
        return getSection(index);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public int getSectionIndex(int y) {
        return m_151566_(y >> 4);
    }

    /** getSectionIndexFromSectionY */
    public int m_151566_(int sectionY) {
        return sectionY - (minBuildHeight >> 4);
    }
}
