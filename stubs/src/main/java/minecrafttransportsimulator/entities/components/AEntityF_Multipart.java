// Stand-in (stubs/) for Immersive Vehicles' AEntityF_Multipart: an IV entity carrying parts and riders; the first rider controls it.
package minecrafttransportsimulator.entities.components;

import java.util.ArrayList;
import java.util.List;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.jsondefs.AJSONItem;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

import net.minecraft.world.level.Level;

public abstract class AEntityF_Multipart<JSONDefinition extends AJSONItem> extends AEntityD_Definable<JSONDefinition> {
    public final List<APart> parts = new ArrayList<>();
    /** Who rides it, the pilot first. */
    public final List<IWrapperEntity> riders = new ArrayList<>();

    protected AEntityF_Multipart(Level world, Point3D position, JSONDefinition definition) {
        super(world, position, definition);
    }

    /** The rider in the first seat (the pilot), or null. */
    public IWrapperEntity getController() {
        return riders.isEmpty() ? null : riders.get(0);
    }

    /** Riders who got off (or left the game) are forgotten; then the parts tick. */
    @Override
    public void update() {
        super.update();
        riders.removeIf(r -> r.getEntityRiding() != this);
        for (APart part : parts) EntityManager.doTick(part);
    }
}
