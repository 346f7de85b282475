// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.TntBlock: primed by fire, flint and steel, redstone, arrows and explosions.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class TntBlock extends Block {
    public static final BooleanProperty UNSTABLE = BlockStateProperties.UNSTABLE;

    public TntBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(UNSTABLE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(UNSTABLE);
    }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {
        explode(level, pos, igniter);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!old.is(this) && level.hasNeighborSignal(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.removeBlock(pos, false);
        }
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        if (level.hasNeighborSignal(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.removeBlock(pos, false);
        }
    }

    /** Caught in an explosion: primes with a short fuse, owned by whoever caused the explosion. */
    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                explosion.m_252906_());
        int fuse = tnt.getFuse();
        tnt.setFuse(level.random.nextInt(fuse / 4) + fuse / 8);
        level.addFreshEntity(tnt);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.FLINT_AND_STEEL)) return super.use(state, level, pos, player, hand, hit);
        onCaughtFire(state, level, pos, hit.getDirection(), player);
        level.setBlock(pos, Blocks.f_50016_.m_49966_(), 11);
        if (!player.m_7500_()) stack.hurtAndBreak(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        BlockPos pos = hit.m_82425_();
        Entity owner = projectile.m_19749_();
        onCaughtFire(state, level, pos, null, owner instanceof LivingEntity l ? l : null);
        level.removeBlock(pos, false);
    }

    public static void explode(Level level, BlockPos pos, LivingEntity igniter) {
        PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, igniter);
        level.addFreshEntity(tnt);
    }
}
