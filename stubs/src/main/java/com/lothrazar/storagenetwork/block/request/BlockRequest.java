// Stand-in (stubs/) for Simple Storage Network's request block: placed beside the main block; right-click with items inserts them into the network, empty-handed requests a stack of the first stored item (one when sneaking).
package com.lothrazar.storagenetwork.block.request;

import com.lothrazar.storagenetwork.block.main.TileMain;
import com.lothrazar.storagenetwork.capability.handler.ItemStackMatcher;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.IItemHandler;

public class BlockRequest extends Block {
    public BlockRequest(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        TileMain main = null;
        // Only a main block directly beside this one counts here, while in Simple Storage Network
        // the request block reaches the main block through connected cables.
        for (Direction d : Direction.values()) if (level.m_7702_(pos.m_121945_(d)) instanceof TileMain m) main = m;
        if (main == null) return InteractionResult.PASS;
        // Right-clicking inserts or withdraws items directly here, while Simple Storage Network's
        // request block opens a screen that lists the network's items.
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) {
            held.setCount(main.insertStack(held, false));
            return InteractionResult.SUCCESS;
        }
        ItemStack first = ItemStack.f_41583_;
        for (IItemHandler inv : main.getConnectedStorages()) {
            for (int i = 0; i < inv.getSlots() && first.m_41619_(); i++) first = inv.getStackInSlot(i).m_41777_();
        }
        if (!first.m_41619_()) {
            ItemStack got = main.request(new ItemStackMatcher(first, true), player.m_6144_() ? 1 : first.getMaxStackSize(), false);
            player.m_150109_().placeItemBackInInventory(got);
        }
        return InteractionResult.SUCCESS;
    }
}
