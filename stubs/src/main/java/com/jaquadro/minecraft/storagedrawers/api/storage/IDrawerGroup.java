// Stand-in (stubs/) for Storage Drawers' IDrawerGroup: the drawers of one drawer block.
package com.jaquadro.minecraft.storagedrawers.api.storage;

public interface IDrawerGroup {
    int getDrawerCount();

    IDrawer getDrawer(int slot);
}
