// Stand-in (stubs/) for Forge's ItemHandlerHelper: insert into any slot, stack comparison, sized copies.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

import java.util.Objects;

public class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Offers the stack to each slot in turn; returns what is left. */
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) return stack;
        for (int i = 0; i < dest.getSlots(); i++) {
            stack = dest.insertItem(i, stack, simulate);
            if (stack.m_41619_()) return ItemStack.f_41583_;
        }
        return stack;
    }

    /** Same item and same tag (counts may differ). */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_() || a.m_41720_() != b.m_41720_()) return false;
        return Objects.equals(a.m_41783_(), b.m_41783_());
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.setCount(size);
        return copy;
    }
}
