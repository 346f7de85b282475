package com.milatix.worldlog;

import java.lang.reflect.Field;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * Looks up Immersive Vehicles' builder entity class by name, when the mod is
 * loaded.
 */
final class IvProbe {

    private IvProbe() {}

    /** Immersive Vehicles' wrapper entity, once looked for by name. */
    private static Class<?> builder;
    private static Field entityField;
    private static boolean tried;

    /** Whether this entity is Immersive Vehicles' builder wrapper. */
    static boolean isBuilder(Entity entity) {
        // Looked up once; a failure or absent mod leaves the builder null for good, with no retry.
        if (!tried) {
            tried = true;
            try {
                if (ModList.get().isLoaded("mts")) {
                    builder = Class.forName("mcinterface1201.BuilderEntityExisting");
                    entityField = builder.getDeclaredField("entity");
                    entityField.setAccessible(true);
                }
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                // The field may already be set if setAccessible failed, but it is only used after
                // isBuilder returned true.
                builder = null;
            }
        }
        return builder != null && builder.isInstance(entity);
    }

    /** The wrapper's field holding the inner MTS entity. */
    static Field entityField() {
        // Null until isBuilder has run with the mod loaded.
        return entityField;
    }

}
