// Stand-in (stubs/) for Forge's RegistryObject: a handle to a registry entry, filled once it is registered.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;
    private volatile T value;

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    /** The entry; throws when nothing is registered under this id (yet). */
    @Override
    public T get() {
        T v = value;
        if (v == null) {
            updateReference();
            v = value;
        }
        return Objects.requireNonNull(v, () -> "Registry Object not present: " + name);
    }

    @SuppressWarnings("unchecked")
    public void updateReference() {
        value = registry.containsKey(name) ? (T) registry.getValue(name) : null;
    }

    public ResourceLocation getId() { return name; }

    public boolean isPresent() {
        if (value == null) updateReference();
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) consumer.accept(value);
    }

    public T orElse(T other) {
        return isPresent() ? value : other;
    }

    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}
