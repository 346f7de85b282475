// Stand-in (stubs/) for Create's StockTickerBlockEntity: sees the inventories around it as its stock and fills orders from them.
package com.simibubi.create.content.logistics.stockTicker;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.BigItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class StockTickerBlockEntity extends BlockEntity {
    private PackageOrderWithCrafts encodedOrder = new PackageOrderWithCrafts(List.of());
    private String encodedAddress = "";

    public StockTickerBlockEntity(BlockPos pos, BlockState state) {
        super(Create.STOCK_TICKER_BE.get(), pos, state);
    }

    /** The item handlers of the neighbouring blocks (other tickers left out). */
    public List<IItemHandler> getAttachedInventories() {
        List<IItemHandler> out = new ArrayList<>();
        if (level == null) return out;
        for (Direction d : Direction.values()) {
            BlockPos n = worldPosition.m_121945_(d);
            if (!level.m_46805_(n)) continue;
            BlockEntity be = level.m_7702_(n);
            if (be == null || be instanceof StockTickerBlockEntity) continue;
            be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).ifPresent(out::add);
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

    /** A requester setup: the order and address are kept for a redstone requester. */
    public void encodeRequest(PackageOrderWithCrafts order, String address) {
        encodedOrder = order;
        encodedAddress = address;
        m_6596_();
    }

    public PackageOrderWithCrafts getEncodedOrder() {
        return encodedOrder;
    }

    public String getEncodedAddress() {
        return encodedAddress;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (BigItemStack s : encodedOrder.stacks()) {
            CompoundTag e = s.stack.m_41739_(new CompoundTag());
            e.putInt("OrderedCount", s.count);
            list.add(e);
        }
        tag.put("EncodedOrder", list);
        tag.putString("EncodedAddress", encodedAddress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        List<BigItemStack> stacks = new ArrayList<>();
        ListTag list = tag.getList("EncodedOrder", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            stacks.add(new BigItemStack(ItemStack.m_41712_(e), e.getInt("OrderedCount")));
        }
        encodedOrder = new PackageOrderWithCrafts(List.copyOf(stacks));
        encodedAddress = tag.getString("EncodedAddress");
    }
}
