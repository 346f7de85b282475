// Stand-in (stubs/) for Forge's ForgeRegistry: an IForgeRegistry backed by the game's own registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;

    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
    }

    @Override public void register(ResourceLocation key, V value) { Registry.register(vanilla, key, value); }
    @Override public boolean containsKey(ResourceLocation key) { return vanilla.containsKey(key); }
    @Override public V getValue(ResourceLocation key) { return vanilla.get(key); }
}
