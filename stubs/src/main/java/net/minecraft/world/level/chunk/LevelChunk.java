// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a loaded chunk; setBlockState is the one write path of Level.setBlock.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean loaded;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_151559_(), level.registryAccess().m_175515_(Registries.f_256952_));
        this.level = level;
    }

    /** getLevel */
    public Level m_62953_() {
        return level;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** getBlockState (reads the section array directly, as the game does). */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        int i = getSectionIndex(pos.m_123342_());
        if (i < 0 || i >= sections.length) return Blocks.f_50016_.m_49966_();
        return sections[i].m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    /** getBlockEntity(pos): the existing block entity, or null. */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return m_5685_(pos, EntityCreationType.CHECK);
    }

    /** getBlockEntity(pos, creationType): IMMEDIATE creates a missing one for a block that should have it. */
    public BlockEntity m_5685_(BlockPos pos, EntityCreationType type) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.isRemoved()) {
            blockEntities.remove(pos);
            be = null;
        }
        if (be == null && type == EntityCreationType.IMMEDIATE) {
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock eb) {
                be = eb.newBlockEntity(pos.m_7949_(), state);
                if (be != null) setBlockEntity(be);
            }
        }
        return be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!(m_8055_(pos).m_60734_() instanceof EntityBlock)) return;
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos.m_7949_(), be);
        if (old != null && old != be) old.setRemoved();
        unsaved = true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
            unsaved = true;
        }
    }

    /**
     * setBlockState(pos, state, moving): writes through the section's 4-argument setBlockState, runs the old
     * block's onRemove and the new one's onPlace, keeps block entities in step. Returns the old state, or null
     * when nothing changed.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        int y = pos.m_123342_();
        LevelChunkSection section = getSection(getSectionIndex(y));
        boolean wasEmpty = section.m_188008_();
        if (wasEmpty && state.m_60795_()) return null;
        int x = pos.m_123341_() & 15;
        int ly = y & 15;
        int z = pos.m_123343_() & 15;
        BlockState old = section.setBlockState(x, ly, z, state);
        if (old == state) return null;
        Block block = state.m_60734_();
        old.m_60734_().onRemove(old, level, pos, state, moving);
        if (!section.m_62982_(x, ly, z).is(block)) return null;
        state.m_60734_().onPlace(state, level, pos, old, moving);
        if (state.m_155947_()) {
            BlockEntity be = m_5685_(pos, EntityCreationType.CHECK);
            if (be == null) {
                be = ((EntityBlock) block).newBlockEntity(pos.m_7949_(), state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        unsaved = true;
        return old;
    }

    /** Height of the highest non-air block in a column (minBuildHeight when empty). */
    public int getHeight(int x, int z) {
        for (int i = sections.length - 1; i >= 0; i--) {
            if (sections[i].m_188008_()) continue;
            for (int y = 15; y >= 0; y--) {
                if (!sections[i].m_62982_(x, y, z).m_60795_()) return minBuildHeight + i * 16 + y + 1;
            }
        }
        return minBuildHeight;
    }

    /** Chunk-file form. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("xPos", chunkPos.f_45578_);
        tag.putInt("zPos", chunkPos.f_45579_);
        tag.putString("Status", "minecraft:full");
        ListTag secs = new ListTag();
        for (int i = 0; i < sections.length; i++) {
            CompoundTag s = sections[i].save();
            s.putByte("Y", (byte) ((minBuildHeight >> 4) + i));
            secs.add(s);
        }
        tag.put("sections", secs);
        ListTag bes = new ListTag();
        for (BlockEntity be : blockEntities.values()) bes.add(be.m_187480_());
        tag.put("block_entities", bes);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag secs = tag.getList("sections", Tag.TAG_COMPOUND);
        for (int i = 0; i < secs.size(); i++) {
            CompoundTag s = secs.getCompound(i);
            int index = m_151566_(s.getByte("Y"));
            if (index >= 0 && index < sections.length) sections[index].load(s);
        }
        ListTag bes = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < bes.size(); i++) {
            CompoundTag t = bes.getCompound(i);
            BlockPos pos = new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z"));
            BlockEntity be = BlockEntity.loadStatic(pos, m_8055_(pos), t);
            if (be != null) setBlockEntity(be);
        }
        unsaved = false;
    }

    public List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    public enum EntityCreationType {
        IMMEDIATE,
        QUEUED,
        CHECK
    }
}
