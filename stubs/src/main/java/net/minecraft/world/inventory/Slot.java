// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.Slot: one slot of a menu over a container slot (overridable SRG methods).
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index in the menu */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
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

    public boolean isActive() {
        return true;
    }

    public boolean allowModification(Player player) {
        return m_8010_(player) && m_5857_(m_7993_());
    }

    /** Takes up to count (at most limit) out of the slot, when the player may. */
    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        if (!allowModification(player) && limit < m_7993_().m_41613_()) return Optional.empty();
        count = Math.min(count, limit);
        ItemStack taken = remove(count);
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int limit, Player player) {
        Optional<ItemStack> t = tryRemove(count, limit, player);
        t.ifPresent(s -> onTake(player, s));
        return t.orElse(ItemStack.f_41583_);
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.m_41613_());
    }

    /** Puts up to count of the stack in (when it may go here); returns what is left of the stack. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack in = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), getMaxStackSize(stack) - in.m_41613_());
        if (n <= 0) return stack;
        if (in.m_41619_()) {
            m_5852_(stack.split(n));
        } else if (ItemStack.isSameItemSameTags(in, stack)) {
            stack.shrink(n);
            in.grow(n);
            m_5852_(in);
        }
        return stack;
    }
}
