// Stand-in (stubs/) for Minecraft's net.minecraft.core.HolderLookup: read-only lookup of registry values by id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface HolderLookup<T> {
    Optional<T> lookup(ResourceLocation id);
}
