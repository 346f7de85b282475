// Stand-in (stubs/) for Immersive Vehicles' WrapperEntity: IV's wrapper around a game entity (one per entity).
package minecrafttransportsimulator.mcinterface1201;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class WrapperEntity implements IWrapperEntity {
    private static final Map<Entity, WrapperEntity> WRAPPERS = new WeakHashMap<>();

    public final Entity entity;

    protected WrapperEntity(Entity entity) {
        this.entity = entity;
    }

    public static WrapperEntity getWrapperFor(Entity entity) {
        return entity == null ? null : WRAPPERS.computeIfAbsent(entity, WrapperEntity::new);
    }

    @Override
    public UUID getID() {
        return entity.m_20148_();
    }

    @Override
    public boolean isValid() {
        return !entity.isRemoved();
    }

    @Override
    public Point3D getPosition() {
        return new Point3D(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    @Override
    public Point3D getLineOfSight(double distance) {
        Vec3 look = entity.m_20154_();
        return new Point3D(look.f_82479_, look.f_82480_, look.f_82481_).scale(distance);
    }

    @Override
    public AEntityB_Existing getEntityRiding() {
        return entity.m_20202_() instanceof BuilderEntityExisting builder ? builder.entity : null;
    }

    @Override
    public void setRiding(AEntityB_Existing riding) {
        BuilderEntityExisting builder = riding == null ? null : BuilderEntityExisting.builderFor(riding);
        if (builder != null) entity.startRiding(builder);
        else entity.stopRiding();
    }
}
