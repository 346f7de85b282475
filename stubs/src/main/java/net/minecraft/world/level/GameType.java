// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.GameType: survival, creative, adventure, spectator and what each allows.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** getId */
    public int m_46405_() {
        return ordinal();
    }

    public void updatePlayerAbilities(Abilities a) {
        a.f_35936_ = this == CREATIVE || this == SPECTATOR;
        a.f_35935_ = this == SPECTATOR;
        a.f_35937_ = this == CREATIVE;
        a.f_35934_ = a.f_35936_;
        a.f_35938_ = this == SURVIVAL || this == CREATIVE;
    }
}
