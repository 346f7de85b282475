// Stand-in (stubs/) for Immersive Vehicles' APart: a part on a multipart (seat, gun, ...), placed at its offset on it.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.jsondefs.JSONPart;

public abstract class APart extends AEntityF_Multipart<JSONPart> {
    public final AEntityF_Multipart<?> entityOn;

    protected APart(AEntityF_Multipart<?> entityOn, Point3D localOffset, JSONPart definition) {
        super(entityOn.world, entityOn.position.copy().add(localOffset), definition);
        this.entityOn = entityOn;
    }
}
