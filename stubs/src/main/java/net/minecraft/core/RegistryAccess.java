// Stand-in (stubs/) for Minecraft's net.minecraft.core.RegistryAccess: a server's data registries (the biomes of the three dimensions).
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class RegistryAccess {
    private final Registry<Biome> biomes = new Registry<>(Registries.f_256952_, false);

    public RegistryAccess() {
        for (String id : new String[] {"plains", "nether_wastes", "the_end"}) Registry.register(biomes, new ResourceLocation(id), new Biome());
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        // Only the biome registry exists here, while Minecraft's registry access also holds its
        // other data registries.
        if ((Object) key != Registries.f_256952_) throw new IllegalStateException("Missing registry: " + key.m_135782_());
        return (Registry<T>) biomes;
    }
}
