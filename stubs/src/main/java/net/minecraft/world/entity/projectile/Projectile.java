// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.projectile.Projectile: a shot entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity implements TraceableEntity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** getOwner: the shooter, while it is in the level. */
    @Override
    public Entity m_19749_() {
        return owner == null || owner.isRemoved() ? null : owner;
    }
}
