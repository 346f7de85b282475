// Stand-in (stubs/) for Immersive Vehicles' EntityManager: the IV entities of one world, ticked once per server tick.
package minecrafttransportsimulator.baseclasses;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import minecrafttransportsimulator.entities.components.AEntityA_Base;
import minecrafttransportsimulator.entities.instances.APart;

import net.minecraft.world.level.Level;

public class EntityManager {
    private static final Map<Level, EntityManager> MANAGERS = new WeakHashMap<>();

    public final Level world;
    private final Map<UUID, AEntityA_Base> entities = new LinkedHashMap<>();

    private EntityManager(Level world) {
        this.world = world;
    }

    public static EntityManager get(Level world) {
        return MANAGERS.computeIfAbsent(world, EntityManager::new);
    }

    /** Ticks the world's entities, if it has any. */
    public static void tickWorld(Level world) {
        EntityManager manager = MANAGERS.get(world);
        if (manager != null) manager.tickAll();
    }

    public void addEntity(AEntityA_Base entity) {
        entities.put(entity.uniqueUUID, entity);
    }

    public void removeEntity(AEntityA_Base entity) {
        entities.remove(entity.uniqueUUID);
    }

    @SuppressWarnings("unchecked")
    public <T extends AEntityA_Base> T getEntity(UUID id) {
        return (T) entities.get(id);
    }

    /** Every entity but parts, which tick with the entity they are on. */
    public void tickAll() {
        for (AEntityA_Base entity : new ArrayList<>(entities.values())) {
            if (entity.isValid && !(entity instanceof APart)) doTick(entity);
        }
    }

    /** One entity's tick. */
    public static void doTick(AEntityA_Base entity) {
        if (entity.isValid) entity.update();
    }
}
