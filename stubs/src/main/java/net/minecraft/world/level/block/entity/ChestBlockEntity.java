// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity: a chest's 27 slots, a Container saved as "Items".
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override
    public int m_6643_() {
        return 27;
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        return ContainerHelper.removeItem(items, slot, count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored as given, while Minecraft also trims its count to the stack limit
        // and calls setChanged.
        items.set(slot, stack);
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        items.clear();
        ContainerHelper.loadAllItems(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Items are always written here, while Minecraft writes a loot table reference instead
        // while one is still pending.
        ContainerHelper.saveAllItems(tag, items);
    }
}
