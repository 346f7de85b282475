// Stand-in (stubs/) for Create's BigItemStack: an item with a count that may exceed one stack (an order line).
package com.simibubi.create.content.logistics;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class BigItemStack {
    public ItemStack stack;
    public int count;

    public BigItemStack(ItemStack stack, int count) {
        this.stack = stack;
        this.count = count;
    }

    public void send(FriendlyByteBuf buf) {
        buf.m_130055_(stack);
        buf.m_130130_(count);
    }

    public static BigItemStack receive(FriendlyByteBuf buf) {
        return new BigItemStack(buf.m_130267_(), buf.m_130242_());
    }

    @Override
    public String toString() {
        return count + "x " + stack.m_41720_();
    }
}
