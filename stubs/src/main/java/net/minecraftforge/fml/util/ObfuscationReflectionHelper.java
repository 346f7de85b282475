// Stand-in (stubs/) for Forge's ObfuscationReflectionHelper: reflective access to private fields by SRG name.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    /** The value of a (private) field declared by {@code classToAccess}; names are SRG names already. */
    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String fieldName) {
        try {
            Field f = classToAccess.getDeclaredField(fieldName);
            f.setAccessible(true);
            return (T) f.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read " + classToAccess.getName() + "." + fieldName, e);
        }
    }
}
