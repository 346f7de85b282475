// Stand-in (stubs/) for Create's PackageOrderWithCrafts: the stacks a stock-ticker order asks for (crafting requests left out).
package com.simibubi.create.content.logistics.stockTicker;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.content.logistics.BigItemStack;

import net.minecraft.network.FriendlyByteBuf;

public record PackageOrderWithCrafts(List<BigItemStack> stacks) {
    public static PackageOrderWithCrafts simple(List<BigItemStack> stacks) {
        return new PackageOrderWithCrafts(List.copyOf(stacks));
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(stacks.size());
        for (BigItemStack s : stacks) s.send(buf);
    }

    public static PackageOrderWithCrafts read(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<BigItemStack> stacks = new ArrayList<>(n);
        for (int i = 0; i < n; i++) stacks.add(BigItemStack.receive(buf));
        return new PackageOrderWithCrafts(List.copyOf(stacks));
    }
}
