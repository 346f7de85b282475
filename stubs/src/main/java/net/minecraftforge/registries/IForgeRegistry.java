// Stand-in (stubs/) for Forge's IForgeRegistry: Forge's view of a game registry (id <-> value).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    V getValue(ResourceLocation key);
}
