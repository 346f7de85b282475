// Stand-in (stubs/) for Minecraft's net.minecraft.core.Registry: id <-> value maps with numeric ids and tag membership.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final boolean builtIn;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<T, Integer> indexOf = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, boolean builtIn) {
        this.key = key;
        this.builtIn = builtIn;
    }

    /**
     * Registers a value under an id. A value may be registered once; an id registered again (a second
     * server booted in the same JVM re-registering its mods) is taken over by the new value, same numeric id.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        synchronized (registry) {
            if (registry.byValue.containsKey(value)) {
                throw new IllegalStateException("Value registered twice in " + registry.key.location() + ": " + id);
            }
            V old = registry.byId.put(id, value);
            registry.byValue.put(value, id);
            if (old != null) {
                registry.byValue.remove(old);
                int index = registry.indexOf.remove(old);
                registry.byIndex.set(index, value);
                registry.indexOf.put(value, index);
            } else {
                registry.indexOf.put(value, registry.byIndex.size());
                registry.byIndex.add(value);
            }
        }
        if (value instanceof RegistryListener l) {
            l.onRegistered(id);
        }
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, new ResourceLocation(id), value);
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
        ready();
        return byId.containsKey(id);
    }

    /** get: the value for an id, null when unknown. */
    public T m_7745_(ResourceLocation id) {
        ready();
        return id == null ? null : byId.get(id);
    }

    /** getOptional */
    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    /** asLookup: a read-only lookup by id (what BlockStateParser reads). */
    public HolderLookup<T> m_255303_() {
        return id -> m_6612_(id);
    }

    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    public T get(ResourceLocation id) {
        return m_7745_(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return m_7804_(id);
    }

    public int getId(T value) {
        ready();
        Integer i = indexOf.get(value);
        return i == null ? -1 : i;
    }

    public T byId(int id) {
        ready();
        return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null;
    }

    public Set<ResourceLocation> keySet() {
        ready();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() {
        ready();
        return Collections.unmodifiableSet(byId.entrySet());
    }

    public int size() {
        ready();
        return byIndex.size();
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds values to a tag (tag contents are world data kept here). */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        Set<T> set = tags.computeIfAbsent(tag, k -> Collections.newSetFromMap(new IdentityHashMap<>()));
        Collections.addAll(set, values);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        ready();
        Set<T> set = tags.get(tag);
        return set != null && set.contains(value);
    }

    public Set<T> getTag(TagKey<T> tag) {
        ready();
        Set<T> set = tags.get(tag);
        return set == null ? Set.of() : Collections.unmodifiableSet(set);
    }

    @Override
    public Iterator<T> iterator() {
        ready();
        return Collections.unmodifiableList(byIndex).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }

    /** Implemented by values that need to know their id once registered (blocks hand out state ids). */
    public interface RegistryListener {
        void onRegistered(ResourceLocation id);
    }
}
