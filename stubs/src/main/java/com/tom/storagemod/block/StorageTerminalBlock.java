// Stand-in (stubs/) for Tom's Simple Storage's StorageTerminalBlock: right-click with items stores them; empty-handed takes a stack of the first stored item (any tag when sneaking).
package com.tom.storagemod.block;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;

import net.minecraft.core.BlockPos;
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
import net.minecraftforge.items.IItemHandler;

public class StorageTerminalBlock extends Block implements EntityBlock {
    public StorageTerminalBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StorageTerminalBlockEntity(pos, state);
    }

    /**
     * Unlike the mod's terminal, which opens its storage screen when used, this stub never opens a
     * screen and moves the items itself.
     */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof StorageTerminalBlockEntity terminal)) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) {
            StoredItemStack rest = terminal.pushStack(new StoredItemStack(held, held.m_41613_()));
            held.setCount(rest == null ? 0 : (int) rest.getQuantity());
            return InteractionResult.SUCCESS;
        }
        ItemStack first = ItemStack.f_41583_;
        for (IItemHandler inv : terminal.getConnectedInventories()) {
            for (int i = 0; i < inv.getSlots() && first.m_41619_(); i++) first = inv.getStackInSlot(i).m_41777_();
        }
        if (first.m_41619_()) return InteractionResult.SUCCESS;
        StoredItemStack want = new StoredItemStack(first, 0);
        StoredItemStack got = player.m_6144_() ? terminal.pullStackFuzzy(want, first.getMaxStackSize()) : terminal.pullStack(want, first.getMaxStackSize());
        if (got != null) player.m_150109_().placeItemBackInInventory(got.getStack().copyWithCount((int) got.getQuantity()));
        return InteractionResult.SUCCESS;
    }
}
