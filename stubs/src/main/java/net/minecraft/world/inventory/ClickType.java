// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.ClickType: how a menu slot was clicked (the stand-in handles PICKUP and QUICK_MOVE).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
