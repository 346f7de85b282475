// Stand-in (stubs/) for Forge's ForgeRegistry: an IForgeRegistry backed by the game's own registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

import java.util.ArrayList;
import java.util.Collection;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;

    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
    }

    public Registry<V> getVanillaRegistry() { return vanilla; }
    @Override public ResourceKey<? extends Registry<V>> getRegistryKey() { return vanilla.key(); }
    @Override public ResourceLocation getRegistryName() { return vanilla.key().location(); }

    @Override
    public void register(String key, V value) {
        // As in Forge, a bare name takes the namespace of the mod being loaded.
        register(key.contains(":") ? new ResourceLocation(key)
                : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), key), value);
    }

    @Override
    public void register(ResourceLocation key, V value) {
        Registry.register(vanilla, key, value);
    }

    @Override public boolean containsKey(ResourceLocation key) { return vanilla.containsKey(key); }
    @Override public V getValue(ResourceLocation key) { return vanilla.get(key); }
    @Override public ResourceLocation getKey(V value) { return vanilla.getKey(value); }

    @Override
    public Collection<V> getValues() {
        Collection<V> all = new ArrayList<>();
        for (V v : vanilla) all.add(v);
        return all;
    }

    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
