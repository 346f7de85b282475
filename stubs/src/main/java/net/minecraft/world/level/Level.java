// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.Level: blocks, block entities and entities of a dimension; block changes go through LevelChunk.setBlockState.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");

    /** isClientSide */
    public final boolean f_46443_ = false;
    public final Random random;
    protected final ResourceKey<Level> dimension;
    protected final int minBuildHeight, height;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, int minBuildHeight, int height, long seed) {
        this.dimension = dimension;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
        this.random = new Random(seed);
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(path));
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        // Always false, unlike the game, where client levels report true.
        return f_46443_;
    }

    public abstract MinecraftServer getServer();

    public abstract RegistryAccess registryAccess();

    public abstract LevelChunk getChunk(int x, int z);

    /** Loaded chunk or null; never loads. */
    public abstract LevelChunk getChunkNow(int x, int z);

    public abstract List<? extends Player> players();

    public abstract List<Entity> getAllEntities();

    public abstract boolean addFreshEntity(Entity entity);

    /** sendBlockUpdated: tell clients tracking the chunk about a change. */
    public abstract void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags);

    public abstract void scheduleTick(BlockPos pos, Block block, int delay);

    /** getMinBuildHeight */
    public int m_141937_() {
        return minBuildHeight;
    }

    /** getMaxBuildHeight (exclusive) */
    public int m_151558_() {
        return minBuildHeight + height;
    }

    /** getSectionsCount */
    public int m_151559_() {
        return height >> 4;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.m_123342_() < minBuildHeight || pos.m_123342_() >= m_151558_();
    }

    private LevelChunk chunkAt(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** isLoaded(pos) */
    public boolean m_46805_(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && getChunkNow(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    /** getBlockState (loads the chunk when needed) */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height the game returns void air; this stub returns plain air.
        return isOutsideBuildHeight(pos) ? Blocks.f_50016_.m_49966_() : chunkAt(pos).m_8055_(pos);
    }

    /** getBlockEntity */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? null : chunkAt(pos).m_5685_(pos, LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void removeBlockEntity(BlockPos pos) {
        chunkAt(pos).removeBlockEntity(pos);
    }

    /** setBlock: writes through LevelChunk.setBlockState. Flags: 1 neighbours are told, 2 clients are told, 64 the block is moving. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = chunkAt(pos).setBlockState(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if (m_8055_(pos) == state) {
            if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
            if ((flags & 1) != 0) updateNeighborsAt(pos, old.m_60734_());
        }
        return true;
    }

    /** setBlock (SRG name) */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always sets air, whereas the game leaves a waterlogged block's fluid behind.
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0));
    }

    /** Breaks a block, dropping what it drops when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (drop) dropItems(pos, state.m_60734_().getDrops(state, this, pos, m_7702_(pos), ItemStack.f_41583_));
        return !state.m_60795_() && setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Item entities for the stacks, at the middle of the block. */
    public void dropItems(BlockPos pos, List<ItemStack> stacks) {
        // Stacks appear exactly at the block centre and do not move; the game's popResource
        // jitters the spot, throws the item and honours the block-drop gamerule.
        for (ItemStack s : stacks) addFreshEntity(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s));
    }

    public void updateNeighborsAt(BlockPos pos, Block from) {
        // Neighbours are visited in Direction.values() order, not in the game's fixed west, east,
        // down, up, north, south update order.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (m_46805_(n)) m_8055_(n).m_60734_().neighborChanged(m_8055_(n), this, n, from, pos, false);
        }
    }

    /** Whether a redstone signal source sits next to the position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            // The game reads real signal strengths; here any neighbour whose block is marked a
            // signal source counts, whatever its state.
            if (m_46805_(pos.m_121945_(d)) && m_8055_(pos.m_121945_(d)).m_60734_().properties().signalSource) return true;
        }
        return false;
    }

    /** getEntities(except, box, filter): a new, mutable list. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && !e.isRemoved() && e.m_20191_().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /** Explodes (no fire), the way TNT does. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // MOB and TNT both map to DESTROY_WITH_DECAY, and no gamerule such as mobGriefing is
        // consulted, unlike the game.
        Explosion explosion = new Explosion(this, source, null, null, x, y, z, radius, false, interaction == ExplosionInteraction.NONE
                ? Explosion.BlockInteraction.KEEP : interaction == ExplosionInteraction.BLOCK ? Explosion.BlockInteraction.DESTROY
                : Explosion.BlockInteraction.DESTROY_WITH_DECAY);
        explosion.explode();
        explosion.finalizeExplosion(false);
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
