// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.player.Abilities: what the game mode lets a player do.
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
    public float flyingSpeed = 0.05F;
    public float walkingSpeed = 0.1F;

    public void addSaveData(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.putBoolean("invulnerable", f_35934_);
        a.putBoolean("flying", f_35935_);
        a.putBoolean("mayfly", f_35936_);
        a.putBoolean("instabuild", f_35937_);
        a.putBoolean("mayBuild", f_35938_);
        a.putFloat("flySpeed", flyingSpeed);
        a.putFloat("walkSpeed", walkingSpeed);
        tag.put("abilities", a);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities", 10)) return;
        CompoundTag a = tag.getCompound("abilities");
        f_35934_ = a.getBoolean("invulnerable");
        f_35935_ = a.getBoolean("flying");
        f_35936_ = a.getBoolean("mayfly");
        f_35937_ = a.getBoolean("instabuild");
        f_35938_ = a.getBoolean("mayBuild");
        if (a.contains("flySpeed", 99)) flyingSpeed = a.getFloat("flySpeed");
        if (a.contains("walkSpeed", 99)) walkingSpeed = a.getFloat("walkSpeed");
    }
}
