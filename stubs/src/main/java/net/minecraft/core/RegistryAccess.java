// Stand-in (stubs/) for Minecraft's net.minecraft.core.RegistryAccess: the world's data registries (biomes).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /** The registries every server starts with: the biomes of the three dimensions. */
    public static RegistryAccess createDefault() {
        RegistryAccess access = new RegistryAccess();
        Registry<Biome> biomes = new Registry<>(Registries.f_256952_, false);
        for (String id : new String[] {"plains", "nether_wastes", "the_end"}) {
            Registry.register(biomes, new ResourceLocation("minecraft", id), new Biome());
        }
        access.registries.put(Registries.f_256952_, biomes);
        return access;
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) r;
    }
}
