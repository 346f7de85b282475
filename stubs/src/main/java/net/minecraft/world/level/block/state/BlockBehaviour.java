// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: a block's settings and overridable behaviour.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** Right click on the block. */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** After the block was set at a position. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** Before the block is replaced by another state; drops the block entity when the block changes. */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !newState.is(state.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
    }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
    }

    /** A scheduled tick (Level.scheduleTick). */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
    }

    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return ((Block) this).m_49966_();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
    }

    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    /** Set alight by fire or flint and steel (TNT primes). */
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {
    }

    public boolean isSignalSource(BlockState state) {
        return false;
    }

    /** What breaking the block drops. */
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        if (properties.noDrops) return List.of();
        Block drop = properties.dropsLike != null ? properties.dropsLike : (Block) this;
        ItemStack s = new ItemStack(drop.asItem(), 1);
        return s.m_41619_() ? List.of() : List.of(s);
    }

    public int getExpDrop(BlockState state, Random random) {
        int min = properties.xpMin;
        int max = properties.xpMax;
        return max <= 0 ? 0 : min + random.nextInt(max - min + 1);
    }

    /** Block settings. */
    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public boolean requiresCorrectToolForDrops;
        public boolean canOcclude = true;
        public boolean hasCollision = true;
        public boolean replaceable;
        public boolean isAir;
        public boolean liquid;
        public boolean randomlyTicks;
        public boolean noDrops;
        public Block dropsLike;
        public int igniteOdds;
        public int burnOdds;
        public int xpMin;
        public int xpMax;

        public static Properties of() {
            return new Properties();
        }

        public static Properties copy(BlockBehaviour b) {
            Properties o = b.properties;
            Properties p = new Properties();
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.canOcclude = o.canOcclude;
            p.hasCollision = o.hasCollision;
            p.replaceable = o.replaceable;
            p.liquid = o.liquid;
            p.randomlyTicks = o.randomlyTicks;
            p.igniteOdds = o.igniteOdds;
            p.burnOdds = o.burnOdds;
            return p;
        }

        public Properties strength(float hardness, float resistance) {
            destroyTime = hardness;
            explosionResistance = Math.max(0, resistance);
            return this;
        }

        public Properties strength(float hardness) {
            return strength(hardness, hardness);
        }

        public Properties instabreak() {
            return strength(0, 0);
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }

        public Properties randomTicks() {
            randomlyTicks = true;
            return this;
        }

        public Properties noLootTable() {
            noDrops = true;
            return this;
        }

        public Properties dropsLike(Block b) {
            dropsLike = b;
            return this;
        }

        /** Fire odds: how readily it catches from neighbours, and how readily it burns away. */
        public Properties flammable(int ignite, int burn) {
            igniteOdds = ignite;
            burnOdds = burn;
            return this;
        }

        public Properties xp(int min, int max) {
            xpMin = min;
            xpMax = max;
            return this;
        }
    }
}
