// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: a block's settings and the game's hooks into it.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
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
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** After the block was set at a position. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** Before the block is replaced by another state; drops the block entity when the block changes. */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !newState.is(state.m_60734_())) level.removeBlockEntity(pos);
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

    /** What breaking the block drops: itself, or what dropsLike names, unless noLootTable. */
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        // The tool and block entity are ignored and one item is given, while Minecraft rolls the
        // block's loot table with them, so counts and silk touch can change the drops.
        Block drop = properties.dropsLike != null ? properties.dropsLike : (Block) this;
        ItemStack s = new ItemStack(drop.asItem(), 1);
        return properties.noDrops || s.m_41619_() ? List.of() : List.of(s);
    }

    /** Block settings. */
    public static class Properties {
        public float destroyTime, explosionResistance;
        public boolean requiresCorrectToolForDrops, canOcclude = true, hasCollision = true, replaceable, isAir, randomlyTicks,
                noDrops, signalSource;
        public Block dropsLike;
        /** Fire odds: how readily it catches from neighbours, and how readily it burns away. */
        public int igniteOdds, burnOdds;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float hardness, float resistance) {
            destroyTime = hardness;
            explosionResistance = Math.max(0, resistance);
            return this;
        }

        public Properties strength(float hardness) {
            return strength(hardness, hardness);
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        /** No collision; also replaceable (air, fluids, plants, fire). */
        public Properties noCollission() {
            // Also marks the block replaceable, which Minecraft's noCollission does not do.
            hasCollision = canOcclude = false;
            replaceable = true;
            return this;
        }

        public Properties air() {
            // Also turns off drops and collision, which Minecraft leaves to separate calls next to
            // air().
            isAir = noDrops = true;
            return noCollission();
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

        public Properties flammable(int ignite, int burn) {
            igniteOdds = ignite;
            burnOdds = burn;
            return this;
        }

        public Properties signal() {
            signalSource = true;
            return this;
        }
    }
}
