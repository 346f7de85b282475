// Stand-in (stubs/) for Minecraft's net.minecraft.world.phys.HitResult: where a click or a ray landed.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getLocation */
    public Vec3 m_82450_() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
