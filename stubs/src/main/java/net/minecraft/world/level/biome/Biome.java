// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.biome.Biome: a biome (identity only; ids live in the biome registry).
package net.minecraft.world.level.biome;

public final class Biome {
    public Biome() {
    }
}
