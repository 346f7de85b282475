// Stand-in (stubs/) for Forge's RegistryObject: a handle to a registry entry, filled once it is registered.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    /** The entry; throws when nothing is registered under this id (yet). */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return Objects.requireNonNull((T) (registry.containsKey(name) ? registry.getValue(name) : null), () -> "Registry Object not present: " + name);
    }
}
