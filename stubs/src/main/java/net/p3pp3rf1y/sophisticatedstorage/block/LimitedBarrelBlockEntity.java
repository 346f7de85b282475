// Stand-in (stubs/) for Sophisticated Storage's LimitedBarrelBlockEntity: one slot that players deposit into and take from.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

public class LimitedBarrelBlockEntity extends StorageBlockEntity {
    public LimitedBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(SophisticatedStorage.LIMITED_BARREL_BE.get(), pos, state, 1);
    }

    /** Puts the stack into the slot; the hand keeps what did not fit. True when anything went in. */
    public boolean depositItem(Player player, InteractionHand hand, ItemStack stack, int slot) {
        ItemStack rest = getInventoryHandler().insertItem(slot, stack, false);
        if (rest.m_41613_() == stack.m_41613_()) return false;
        player.setItemInHand(hand, rest);
        return true;
    }

    /** Takes a stack (one item when sneaking) out of the slot into the player's inventory. */
    public boolean tryToTakeItem(Player player, int slot) {
        InventoryHandler inv = getInventoryHandler();
        ItemStack taken = inv.extractItem(slot, player.m_6144_() ? 1 : inv.getStackInSlot(slot).getMaxStackSize(), false);
        if (taken.m_41619_()) return false;
        player.m_150109_().placeItemBackInInventory(taken);
        return true;
    }
}
