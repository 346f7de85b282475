// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a loaded chunk of a level; the block write path (hooked) keeps block entities in step.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_151559_(), level.registryAccess().m_175515_(Registries.f_256952_));
        this.level = level;
    }

    /** getLevel */
    public Level m_62953_() {
        return level;
    }

    /** getBlockState (reads the section array directly, as the game does). */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return sections[getSectionIndex(pos.m_123342_())].m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    /** getBlockEntity(pos): the existing block entity, or null. */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return m_5685_(pos, EntityCreationType.CHECK);
    }

    /** getBlockEntity(pos, creationType): IMMEDIATE creates a missing one for a block that should have it. */
    public BlockEntity m_5685_(BlockPos pos, EntityCreationType type) {
        BlockEntity be = blockEntities.get(pos);
        BlockState state = m_8055_(pos);
        if (be == null && type == EntityCreationType.IMMEDIATE && state.m_60734_() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos.m_7949_(), state);
            be.setLevel(level);
            blockEntities.put(pos.m_7949_(), be);
        }
        return be;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /**
     * setBlockState(pos, state, moving) (hooked): writes through the section's 4-argument setBlockState, runs the old
     * block's onRemove and the new one's onPlace, keeps block entities in step. Returns the old state, or null when
     * nothing changed.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        LevelChunkSection section = getSection(getSectionIndex(pos.m_123342_()));
        int x = pos.m_123341_() & 15, y = pos.m_123342_() & 15, z = pos.m_123343_() & 15;
        BlockState old = section.setBlockState(x, y, z, state);
        if (old == state) return null;
        old.m_60734_().onRemove(old, level, pos, state, moving);
        if (section.m_62982_(x, y, z) != state) return null;
        state.m_60734_().onPlace(state, level, pos, old, moving);
        BlockEntity be = m_5685_(pos, EntityCreationType.IMMEDIATE);
        if (be != null) be.setBlockState(state);
        return old;
    }

    /** Height of the highest non-air block in a column (minBuildHeight when empty). */
    public int getHeight(int x, int z) {
        for (int y = sections.length * 16 - 1; y >= 0; y--) {
            if (sections[y >> 4].m_188008_()) y &= ~15;
            else if (!sections[y >> 4].m_62982_(x, y & 15, z).m_60795_()) return minBuildHeight + y + 1;
        }
        return minBuildHeight;
    }

    public enum EntityCreationType {
        IMMEDIATE, CHECK
    }
}
