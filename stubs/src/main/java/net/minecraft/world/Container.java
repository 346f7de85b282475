// Stand-in (stubs/) for Minecraft's net.minecraft.world.Container: slots of item stacks (implementors override the SRG methods).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem(slot, count): takes up to count items out of a slot. */
    ItemStack m_7407_(int slot, int count);

    /** removeItemNoUpdate: takes the whole stack out of a slot. */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }

    /** setChanged */
    void m_6596_();

    /** stillValid: whether a player may keep using it. */
    boolean m_6542_(Player player);

    /** startOpen */
    default void m_5856_(Player player) {
    }

    /** stopOpen */
    default void m_5785_(Player player) {
    }

    /** canPlaceItem */
    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    /** clearContent */
    void m_6211_();

    // Mojang names (what Forge's wrappers call), delegating to the SRG methods.
    default int getContainerSize() {
        return m_6643_();
    }

    default ItemStack getItem(int slot) {
        return m_8020_(slot);
    }

    default ItemStack removeItem(int slot, int count) {
        return m_7407_(slot, count);
    }

    default void setItem(int slot, ItemStack stack) {
        m_6836_(slot, stack);
    }

    default int getMaxStackSize() {
        return m_6893_();
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return m_7013_(slot, stack);
    }

    default void setChanged() {
        m_6596_();
    }

    /** A block entity's container is usable while it is in place and within 8 blocks. */
    static boolean stillValidBlockEntity(BlockEntity be, Player player) {
        return be.m_58904_().m_7702_(be.m_58899_()) == be && player.distanceToSqr(net.minecraft.world.phys.Vec3.m_82512_(be.m_58899_())) <= 64;
    }
}
