// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.item.PrimedTnt: lit TNT; explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PrimedTnt extends Entity implements TraceableEntity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double a = level.random.nextDouble() * (Math.PI * 2);
        setDeltaMovement(new Vec3(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02));
        this.owner = owner;
    }

    /** getOwner: who lit it (null for fire, redstone and the like). */
    @Override
    public LivingEntity m_19749_() {
        return owner;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void tick() {
        // Falls as Entity.applyGravity does; Minecraft's TNT scales all motion by 0.98 each tick
        // and bounces softly on landing.
        applyGravity();
        if (--fuse > 0) return;
        discard();
        level.explode(this, m_20185_(), m_20186_() + 0.0625, m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
    }

    @Override
    public boolean m_6087_() {
        return !isRemoved();
    }
}
