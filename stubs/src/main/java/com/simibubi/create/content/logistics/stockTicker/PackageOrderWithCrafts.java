// Stand-in (stubs/) for Create's PackageOrderWithCrafts: the stacks a stock-ticker order asks for (crafting requests left out).
package com.simibubi.create.content.logistics.stockTicker;

import java.util.List;

import com.simibubi.create.content.logistics.BigItemStack;

public record PackageOrderWithCrafts(List<BigItemStack> stacks) {
    public boolean isEmpty() {
        return stacks.isEmpty();
    }
}
