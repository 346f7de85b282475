// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.Tiers: tool materials (mining level, speed).
package net.minecraft.world.item;

public enum Tiers {
    WOOD(0, 2), STONE(1, 4), IRON(2, 6), DIAMOND(3, 8);

    final int level;
    final float speed;

    Tiers(int level, float speed) {
        this.level = level;
        this.speed = speed;
    }
}
