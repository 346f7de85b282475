// Stand-in (stubs/) for Create's StockTickerBlockEntity: sees the inventories around it as its stock and fills orders from them.
package com.simibubi.create.content.logistics.stockTicker;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.BigItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class StockTickerBlockEntity extends BlockEntity {
    public StockTickerBlockEntity(BlockPos pos, BlockState state) {
        super(Create.STOCK_TICKER_BE.get(), pos, state);
    }

    /** The item handlers of the neighbouring blocks. */
    public List<IItemHandler> getAttachedInventories() {
        List<IItemHandler> out = new ArrayList<>();
        for (Direction d : Direction.values()) {
            BlockPos n = worldPosition.m_121945_(d);
            BlockEntity be = level.m_46805_(n) ? level.m_7702_(n) : null;
            if (be != null) be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).ifPresent(out::add);
        }
        return out;
    }

    /**
     * Pulls every ordered stack (same item and tag) out of the attached inventories and hands it to the
     * ordering player; there is no package network here, so the address is not travelled to.
     */
    public void broadcastPackageRequest(PackageOrderWithCrafts order, String address, ServerPlayer player) {
        List<IItemHandler> stock = getAttachedInventories();
        for (BigItemStack big : order.stacks()) {
            int left = big.count;
            for (IItemHandler inv : stock) {
                for (int slot = 0; slot < inv.getSlots() && left > 0; slot++) {
                    while (left > 0 && ItemHandlerHelper.canItemStacksStack(inv.getStackInSlot(slot), big.stack)) {
                        ItemStack got = inv.extractItem(slot, Math.min(left, big.stack.getMaxStackSize()), false);
                        if (got.m_41619_()) break;
                        left -= got.m_41613_();
                        player.m_150109_().placeItemBackInInventory(got);
                    }
                }
            }
        }
    }
}
