// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.Tiers: tool materials (harvest level, speed, durability).
package net.minecraft.world.item;

public enum Tiers {
    WOOD(0, 59, 2.0F),
    STONE(1, 131, 4.0F),
    IRON(2, 250, 6.0F),
    DIAMOND(3, 1561, 8.0F),
    GOLD(0, 32, 12.0F);

    private final int level;
    private final int uses;
    private final float speed;

    Tiers(int level, int uses, float speed) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
    }

    public int getLevel() {
        return level;
    }

    public int getUses() {
        return uses;
    }

    public float getSpeed() {
        return speed;
    }
}
