// Stand-in (stubs/) for Immersive Vehicles' EntityManager: runs IV entities' ticks (each builder entity ticks its IV entity, which ticks its parts and rounds).
package minecrafttransportsimulator.baseclasses;

import minecrafttransportsimulator.entities.components.AEntityA_Base;

public class EntityManager {
    /** One entity's tick. */
    public static void doTick(AEntityA_Base entity) {
        if (entity.isValid) entity.update();
    }
}
