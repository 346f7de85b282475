// Stand-in (stubs/) for Minecraft's net.minecraft.core.HolderLookup: values looked up by id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface HolderLookup<T> {
    Optional<T> lookup(ResourceLocation id);
}
