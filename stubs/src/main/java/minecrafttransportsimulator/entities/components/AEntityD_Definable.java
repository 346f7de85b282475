// Stand-in (stubs/) for Immersive Vehicles' AEntityD_Definable: an IV entity made from a pack's JSON definition.
package minecrafttransportsimulator.entities.components;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.jsondefs.AJSONItem;

import net.minecraft.world.level.Level;

public abstract class AEntityD_Definable<JSONDefinition extends AJSONItem> extends AEntityB_Existing {
    public JSONDefinition definition;

    protected AEntityD_Definable(Level world, Point3D position, JSONDefinition definition) {
        super(world, position);
        this.definition = definition;
    }
}
