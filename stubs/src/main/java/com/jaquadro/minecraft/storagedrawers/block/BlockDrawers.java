// Stand-in (stubs/) for Storage Drawers' BlockDrawers: right-click with items puts them into the clicked drawer, empty-handed takes a stack (one when sneaking).
package com.jaquadro.minecraft.storagedrawers.block;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.phys.Vec3;

public class BlockDrawers extends Block implements EntityBlock {
    private final int drawerCount;

    public BlockDrawers(int drawerCount, Properties properties) {
        super(properties);
        this.drawerCount = drawerCount;
    }

    public int getDrawerCount() {
        return drawerCount;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityDrawers(pos, state);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof BlockEntityDrawers drawers)) return InteractionResult.PASS;
        int slot = slotFor(hit, pos, drawerCount);
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) {
            drawers.putItemsIntoSlot(slot, held, held.m_41613_(), player);
            return InteractionResult.SUCCESS;
        }
        int count = player.m_6144_() ? 1 : drawers.getDrawer(slot).getStoredItemPrototype().getMaxStackSize();
        ItemStack taken = drawers.takeItemsFromSlot(slot, count, player);
        if (!taken.m_41619_()) player.m_150109_().placeItemBackInInventory(taken);
        return InteractionResult.SUCCESS;
    }

    /** The drawer under the clicked point: 2 drawers top/bottom, 4 drawers in two rows of two. */
    public static int slotFor(BlockHitResult hit, BlockPos pos, int count) {
        if (count <= 1) return 0;
        Vec3 at = hit.m_82450_();
        Direction face = hit.getDirection();
        double fx = at.f_82479_ - pos.m_123341_(), fy = at.f_82480_ - pos.m_123342_(), fz = at.f_82481_ - pos.m_123343_();
        double up = face.getStepY() != 0 ? fz : fy;
        double across = face.getStepX() != 0 ? fz : fx;
        int row = up >= 0.5 ? 0 : 1;
        if (count == 2) return row;
        return row * 2 + (across >= 0.5 ? 1 : 0);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(this) && level.m_7702_(pos) instanceof BlockEntityDrawers drawers) {
            for (int i = 0; i < drawers.getDrawerCount(); i++) {
                IDrawer d = drawers.getDrawer(i);
                while (!d.isEmpty()) {
                    ItemStack s = drawers.takeItemsFromSlot(i, d.getStoredItemPrototype().getMaxStackSize(), null);
                    Containers.dropItemStack(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
                }
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
