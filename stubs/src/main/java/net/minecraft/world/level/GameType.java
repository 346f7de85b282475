// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.GameType: the game modes.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL(0, "survival"),
    CREATIVE(1, "creative"),
    ADVENTURE(2, "adventure"),
    SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** getId */
    public int m_46405_() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    public boolean isBlockPlacingRestricted() {
        return this == ADVENTURE || this == SPECTATOR;
    }

    public void updatePlayerAbilities(Abilities a) {
        if (this == CREATIVE) {
            a.f_35936_ = true;
            a.f_35937_ = true;
            a.f_35934_ = true;
        } else if (this == SPECTATOR) {
            a.f_35936_ = true;
            a.f_35937_ = false;
            a.f_35934_ = true;
            a.f_35935_ = true;
        } else {
            a.f_35936_ = false;
            a.f_35937_ = false;
            a.f_35934_ = false;
            a.f_35935_ = false;
        }
        a.f_35938_ = !isBlockPlacingRestricted();
    }

    public static GameType byId(int id) {
        for (GameType t : values()) {
            if (t.id == id) return t;
        }
        return SURVIVAL;
    }

    public static GameType byName(String name) {
        for (GameType t : values()) {
            if (t.name.equals(name)) return t;
        }
        return null;
    }
}
