// Stand-in (stubs/) for Immersive Vehicles' AEntityA_Base: base of every IV entity (an id, a world, a tick count).
package minecrafttransportsimulator.entities.components;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class AEntityA_Base {
    public final Level world;
    public final UUID uniqueUUID = UUID.randomUUID();
    public boolean isValid = true;
    public long ticksExisted;

    protected AEntityA_Base(Level world) {
        this.world = world;
    }

    public void update() {
        ticksExisted++;
    }

    public void remove() {
        isValid = false;
    }
}
