// Stand-in (stubs/) for Minecraft's net.minecraft.world.CompoundContainer: two containers seen as one (a double chest).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * getMaxStackSize is not overridden, so the default of 64 applies, whereas Minecraft's compound
 * container returns its first container's limit.
 */
public class CompoundContainer implements Container {
    /** container1 */
    private final Container f_18910_;
    /** container2 */
    private final Container f_18911_;

    public CompoundContainer(Container first, Container second) {
        this.f_18910_ = first;
        this.f_18911_ = second;
    }

    private Container of(int slot) {
        return slot < f_18910_.m_6643_() ? f_18910_ : f_18911_;
    }

    private int in(int slot) {
        return slot < f_18910_.m_6643_() ? slot : slot - f_18910_.m_6643_();
    }

    @Override
    public int m_6643_() {
        return f_18910_.m_6643_() + f_18911_.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return f_18910_.m_7983_() && f_18911_.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return of(slot).m_8020_(in(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        return of(slot).m_7407_(in(slot), count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return of(slot).m_8016_(in(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        of(slot).m_6836_(in(slot), stack);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return of(slot).m_7013_(in(slot), stack);
    }

    @Override
    public void m_6596_() {
        f_18910_.m_6596_();
        f_18911_.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return f_18910_.m_6542_(player) && f_18911_.m_6542_(player);
    }

    @Override
    public void m_5856_(Player player) {
        f_18910_.m_5856_(player);
        f_18911_.m_5856_(player);
    }

    @Override
    public void m_5785_(Player player) {
        f_18910_.m_5785_(player);
        f_18911_.m_5785_(player);
    }

    @Override
    public void m_6211_() {
        f_18910_.m_6211_();
        f_18911_.m_6211_();
    }
}
