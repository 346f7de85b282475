// Stand-in (stubs/) for Immersive Vehicles' EntityVehicleF_Physics: a vehicle (it stands where it was placed; no driving here).
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.jsondefs.JSONVehicle;

import net.minecraft.world.level.Level;

public class EntityVehicleF_Physics extends AEntityF_Multipart<JSONVehicle> {
    public EntityVehicleF_Physics(Level world, Point3D position, JSONVehicle definition) {
        super(world, position, definition);
    }
}
