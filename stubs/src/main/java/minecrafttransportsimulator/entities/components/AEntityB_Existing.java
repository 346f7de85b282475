// Stand-in (stubs/) for Immersive Vehicles' AEntityB_Existing: an IV entity with a place in the world and a motion.
package minecrafttransportsimulator.entities.components;

import minecrafttransportsimulator.baseclasses.Point3D;

import net.minecraft.world.level.Level;

public abstract class AEntityB_Existing extends AEntityA_Base {
    public final Point3D position;
    public final Point3D motion = new Point3D(0, 0, 0);

    protected AEntityB_Existing(Level world, Point3D position) {
        super(world);
        this.position = position;
    }
}
