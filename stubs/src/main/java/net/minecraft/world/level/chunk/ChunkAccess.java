// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: a column of sections plus its block entities.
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
    protected boolean unsaved;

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

    public LevelChunkSection[] getSections() {
        return sections;
    }

    /** The section array without going through the hooked accessors (generation, storage). */
    public LevelChunkSection[] getSectionsRaw() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    /** getSection(index) */
    public LevelChunkSection m_183278_(int index) {
        return getSection(index);
    }

    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    public int getSectionsCount() {
        return sections.length;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - (minBuildHeight >> 4);
    }

    /** getSectionIndexFromSectionY */
    public int m_151566_(int sectionY) {
        return sectionY - (minBuildHeight >> 4);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
