// Stand-in (stubs/) for Immersive Vehicles' WrapperEntity: IV's wrapper around a game entity.
package mcinterface1201;

import java.util.UUID;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class WrapperEntity implements IWrapperEntity {
    public final Entity entity;

    public WrapperEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public UUID getID() {
        return entity.m_20148_();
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
}
