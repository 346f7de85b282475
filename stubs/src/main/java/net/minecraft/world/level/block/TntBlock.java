// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.TntBlock: primes on flint and steel, fire, a redstone signal, an arrow or an explosion.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TntBlock extends Block {
    public TntBlock(Properties properties) {
        super(properties);
    }

    /** Primes: a PrimedTnt owned by the igniter (null for fire or redstone). */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {
        level.addFreshEntity(new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, igniter));
    }

    private void primeAndRemove(BlockState state, Level level, BlockPos pos, LivingEntity igniter) {
        onCaughtFire(state, level, pos, null, igniter);
        level.removeBlock(pos, false);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (level.hasNeighborSignal(pos)) primeAndRemove(state, level, pos, null);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        onPlace(state, level, pos, state, moving);
    }

    /** Caught in an explosion: primes with a short fuse, owned by whoever caused the explosion. */
    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, explosion.m_252906_());
        tnt.setFuse(10 + level.random.nextInt(20));
        level.addFreshEntity(tnt);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        // Only flint and steel primes here, and the item is left unworn, while Minecraft also
        // accepts a fire charge and wears or uses up the item.
        if (!stack.is(Items.FLINT_AND_STEEL)) return InteractionResult.PASS;
        primeAndRemove(state, level, pos, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Any projectile primes TNT in this stub, while Minecraft primes it only when the
        // projectile is on fire.
        primeAndRemove(state, level, hit.m_82425_(), projectile.m_19749_() instanceof LivingEntity l ? l : null);
    }
}
