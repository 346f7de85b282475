// Stand-in (stubs/) for Immersive Vehicles' BuilderEntityExisting: the game entity standing for an IV entity in the world (riders ride it).
package mcinterface1201;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.entities.components.AEntityB_Existing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BuilderEntityExisting extends Entity {
    /** The IV entity this one stands for. */
    public AEntityB_Existing entity;

    public BuilderEntityExisting(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Ticks the IV entity; goes when it is gone. */
    @Override
    public void tick() {
        if (entity == null || !entity.isValid) discard();
        else EntityManager.doTick(entity);
    }
}
