// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.player.Abilities: what a player's game mode allows.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;

    public void addSaveData(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.putBoolean("invulnerable", f_35934_);
        a.putBoolean("flying", f_35935_);
        a.putBoolean("mayfly", f_35936_);
        a.putBoolean("instabuild", f_35937_);
        a.putBoolean("mayBuild", f_35938_);
        tag.put("abilities", a);
    }

    /**
     * Without an abilities tag this resets each flag; Minecraft keeps them and also loads fly and
     * walk speeds.
     */
    public void loadSaveData(CompoundTag tag) {
        CompoundTag a = tag.getCompound("abilities");
        f_35934_ = a.getBoolean("invulnerable");
        f_35935_ = a.getBoolean("flying");
        f_35936_ = a.getBoolean("mayfly");
        f_35937_ = a.getBoolean("instabuild");
        f_35938_ = !a.contains("mayBuild") || a.getBoolean("mayBuild");
    }
}
