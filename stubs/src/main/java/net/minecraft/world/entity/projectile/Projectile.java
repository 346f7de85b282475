// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.projectile.Projectile: a flying thing with a shooter.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity implements TraceableEntity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the shooter, while it is in the level. */
    @Override
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level != null) {
            cachedOwner = level.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }
}
