// Stand-in (stubs/) for Minecraft's net.minecraft.resources.ResourceKey: a registry name plus an id, interned.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** create: a key in the given registry. */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.location + " / " + id,
                k -> new ResourceKey<>(registry.location, id));
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return m_135785_(registry, id);
    }

    /** createRegistryKey */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation id) {
        ResourceLocation root = new ResourceLocation("minecraft", "root");
        return (ResourceKey<Registry<T>>) VALUES.computeIfAbsent(root + " / " + id, k -> new ResourceKey<>(root, id));
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    public ResourceLocation location() {
        return location;
    }

    public ResourceLocation registry() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
