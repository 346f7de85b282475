// Stand-in (stubs/) for Immersive Vehicles' IWrapperEntity: IV's view of a game entity (a rider, a gunner).
package minecrafttransportsimulator.mcinterface;

import java.util.UUID;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityB_Existing;

public interface IWrapperEntity {
    UUID getID();

    /** Where the entity looks, as a vector of the given length. */
    Point3D getLineOfSight(double distance);

    /** The IV entity it rides, or null. */
    AEntityB_Existing getEntityRiding();
}
