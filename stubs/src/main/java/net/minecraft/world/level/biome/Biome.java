// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.biome.Biome: a biome (only its registry id matters here).
package net.minecraft.world.level.biome;

public final class Biome {
}
