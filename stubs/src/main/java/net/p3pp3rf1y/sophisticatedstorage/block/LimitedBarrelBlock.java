// Stand-in (stubs/) for Sophisticated Storage's LimitedBarrelBlock: right-click with items deposits them, empty-handed takes a stack (one when sneaking); breaking it spills its contents.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class LimitedBarrelBlock extends Block implements EntityBlock {
    public LimitedBarrelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LimitedBarrelBlockEntity(pos, state);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof LimitedBarrelBlockEntity barrel)) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) barrel.depositItem(player, hand, held, 0);
        else barrel.tryToTakeItem(player, 0);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(this) && level.m_7702_(pos) instanceof StorageBlockEntity storage) {
            ItemStack s;
            while (!(s = storage.getInventoryHandler().extractItem(0, 64, false)).m_41619_()) {
                Containers.dropItemStack(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
