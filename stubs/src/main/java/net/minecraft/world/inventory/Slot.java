// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.Slot: a menu slot over a container slot; menu code goes only through these (overridable) methods.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;

    /** x, y: where the client draws it. */
    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return f_40218_.m_6893_();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        m_6654_();
    }

    /** Puts up to count of the stack in (when it may go here); returns what is left of the stack. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        ItemStack in = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), getMaxStackSize(stack) - in.m_41613_());
        if (n <= 0 || !m_5857_(stack)) return stack;
        if (in.m_41619_()) m_5852_(stack.m_41620_(n));
        else if (ItemStack.isSameItemSameTags(in, stack)) m_5852_(in.copyWithCount(in.m_41613_() + stack.m_41620_(n).m_41613_()));
        return stack;
    }
}
