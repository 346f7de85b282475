// Stand-in (stubs/) for Minecraft's net.minecraft.core.Registry: ids to values and back, numeric ids in registration order, and tags.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final boolean builtIn;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, boolean builtIn) {
        this.key = key;
        this.builtIn = builtIn;
    }

    /**
     * Registers a value under an id. An id registered again (a second server booted in the same JVM re-registering
     * its mods) is taken over by the new value, with the same numeric id.
     */
    public static synchronized <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + registry.key.m_135782_() + ": " + id);
        V old = registry.byId.put(id, value);
        registry.byValue.remove(old);
        registry.byValue.put(value, id);
        if (old != null) registry.byIndex.set(registry.byIndex.indexOf(old), value);
        else registry.byIndex.add(value);
        if (value instanceof RegistryListener l) l.onRegistered(id);
        return value;
    }

    private void ready() {
        if (builtIn) net.minecraft.server.Bootstrap.bootStrap();
    }

    /** getKey: the id of a value, null when it is not registered. */
    public ResourceLocation m_7981_(T value) {
        ready();
        return byValue.get(value);
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return m_7745_(id) != null;
    }

    /** get: the value for an id, null when unknown. */
    public T m_7745_(ResourceLocation id) {
        ready();
        return byId.get(id);
    }

    /** getOptional */
    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    /** asLookup: a read-only lookup by id (what BlockStateParser reads). */
    public HolderLookup<T> m_255303_() {
        return this::m_6612_;
    }

    public T get(ResourceLocation id) {
        return m_7745_(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return m_7804_(id);
    }

    public int getId(T value) {
        ready();
        return byIndex.indexOf(value);
    }

    public T byId(int id) {
        ready();
        return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null;
    }

    /** Adds values to a tag (tag contents are world data kept here). */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        tags.computeIfAbsent(tag, k -> new HashSet<>()).addAll(List.of(values));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        ready();
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }

    @Override
    public Iterator<T> iterator() {
        ready();
        return byIndex.iterator();
    }

    /** Implemented by values that need to know their id once registered (blocks hand out state ids). */
    public interface RegistryListener {
        void onRegistered(ResourceLocation id);
    }
}
