// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.Tiers: tool materials (mining level, uses, speed).
package net.minecraft.world.item;

public enum Tiers {
    WOOD(0, 59, 2), STONE(1, 131, 4), IRON(2, 250, 6), DIAMOND(3, 1561, 8);

    final int level, uses;
    final float speed;

    Tiers(int level, int uses, float speed) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
    }
}
