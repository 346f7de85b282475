// Stand-in (stubs/) for Storage Drawers' BlockDrawers: right-click with items puts them into the drawer, empty-handed takes a stack (one when sneaking).
package com.jaquadro.minecraft.storagedrawers.block;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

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

public class BlockDrawers extends Block implements EntityBlock {
    public BlockDrawers(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityDrawers(pos, state);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof BlockEntityDrawers drawers)) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) {
            drawers.putItemsIntoSlot(0, held, held.m_41613_(), player);
            return InteractionResult.SUCCESS;
        }
        // Taking items is done by right-clicking with an empty hand here, while Storage Drawers
        // takes items when the player left-clicks the drawer face.
        ItemStack taken = drawers.takeItemsFromSlot(0, player.m_6144_() ? 1 : 64, player);
        if (!taken.m_41619_()) player.m_150109_().placeItemBackInInventory(taken);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(this) && level.m_7702_(pos) instanceof BlockEntityDrawers drawers) {
            ItemStack s;
            while (!(s = drawers.takeItemsFromSlot(0, 64, null)).m_41619_()) {
                Containers.dropItemStack(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
