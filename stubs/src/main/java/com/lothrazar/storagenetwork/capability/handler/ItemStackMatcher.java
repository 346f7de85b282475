// Stand-in (stubs/) for Simple Storage Network's ItemStackMatcher: what a request asks for (the item, its tag too when nbt is set).
package com.lothrazar.storagenetwork.capability.handler;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class ItemStackMatcher {
    private final ItemStack stack;
    private final boolean nbt;

    public ItemStackMatcher(ItemStack stack, boolean nbt) {
        this.stack = stack;
        this.nbt = nbt;
    }

    public boolean match(ItemStack other) {
        if (other.m_41619_() || other.m_41720_() != stack.m_41720_()) return false;
        return !nbt || Objects.equals(other.m_41783_(), stack.m_41783_());
    }
}
