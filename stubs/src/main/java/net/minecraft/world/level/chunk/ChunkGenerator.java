// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator: the same world every run: layered ground with buried ore veins (overworld), netherrack with ancient debris, an obsidian platform in the End.
package net.minecraft.world.level.chunk;

import java.util.Random;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkGenerator {
    public enum Kind { OVERWORLD, NETHER, END }

    private final Kind kind;
    private final long seed;

    public ChunkGenerator(Kind kind, long seed) {
        this.kind = kind;
        this.seed = seed;
    }

    /** Fills (x, z, y0..y1-1) of every column with a block. */
    private static void layer(LevelChunk chunk, int y0, int y1, Block block) {
        for (int i = 0; i < 256; i++) for (int y = y0; y < y1; y++) set(chunk, i & 15, y, i >> 4, block.m_49966_());
    }

    private static void set(LevelChunk chunk, int x, int y, int z, BlockState state) {
        chunk.getSectionsRaw()[chunk.getSectionIndex(y)].setBlockState(x, y & 15, z, state, false);
    }

    /**
     * Minecraft's ChunkGenerator is abstract and fills a chunk in separate noise, surface and
     * feature steps, while this stub does all of it in one generate call.
     */
    public void generate(LevelChunk chunk) {
        Random random = new Random(seed ^ (chunk.getPos().f_45578_ * 341873128712L + chunk.getPos().f_45579_ * 132897987541L));
        if (kind == Kind.OVERWORLD) {
            layer(chunk, -64, -63, Blocks.BEDROCK);
            layer(chunk, -63, 0, Blocks.DEEPSLATE);
            layer(chunk, 0, 60, Blocks.STONE);
            layer(chunk, 60, 63, Blocks.DIRT);
            layer(chunk, 63, 64, Blocks.GRASS_BLOCK);
            vein(chunk, random, Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE, 16, 0, 55, 8);
            vein(chunk, random, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, 10, -60, 55, 6);
            vein(chunk, random, Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE, 6, 0, 55, 6);
            vein(chunk, random, Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, 4, -60, 30, 5);
            vein(chunk, random, Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE, 6, -60, 10, 5);
            vein(chunk, random, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE, 3, -60, 30, 4);
            vein(chunk, random, Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE, 3, -60, -10, 4);
            vein(chunk, random, Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE, 1, 4, 50, 1);
            for (int i = 0; i < 3; i++) set(chunk, random.nextInt(16), 64, random.nextInt(16), Blocks.GRASS.m_49966_());
        } else if (kind == Kind.NETHER) {
            layer(chunk, 0, 1, Blocks.BEDROCK);
            layer(chunk, 1, 64, Blocks.NETHERRACK);
            for (int a = 0; a < 2; a++) set(chunk, random.nextInt(16), 8 + random.nextInt(50), random.nextInt(16), Blocks.ANCIENT_DEBRIS.m_49966_());
        } else if (chunk.getPos().f_45578_ == 0 && chunk.getPos().f_45579_ == 0) {
            for (int i = 0; i < 25; i++) set(chunk, i % 5, 48, i / 5, Blocks.OBSIDIAN.m_49966_());
        }
        String biome = kind == Kind.OVERWORLD ? "plains" : kind == Kind.NETHER ? "nether_wastes" : "the_end";
        for (LevelChunkSection s : chunk.getSectionsRaw()) {
            // Gives each whole section a single biome, while Minecraft stores a biome for each
            // 4×4×4 cell within a section.
            s.setBiome(chunk.m_62953_().registryAccess().m_175515_(Registries.f_256952_).m_7745_(new ResourceLocation(biome)));
            s.m_63018_();
        }
    }

    /** A random-walk vein that only replaces stone (ore) or deepslate (deepslate ore). */
    private static void vein(LevelChunk chunk, Random random, Block ore, Block deepOre, int attempts, int minY, int maxY, int size) {
        for (int a = 0; a < attempts; a++) {
            int x = random.nextInt(16), y = minY + random.nextInt(maxY - minY + 1), z = random.nextInt(16);
            for (int i = 0; i < size; i++) {
                LevelChunkSection s = chunk.getSectionsRaw()[chunk.getSectionIndex(y)];
                Block here = s.m_62982_(x, y & 15, z).m_60734_();
                if (here == Blocks.STONE || here == Blocks.DEEPSLATE) set(chunk, x, y, z, (here == Blocks.STONE ? ore : deepOre).m_49966_());
                switch (random.nextInt(3)) {
                    case 0 -> x = Math.max(0, Math.min(15, x + random.nextInt(3) - 1));
                    case 1 -> y = Math.max(minY, Math.min(maxY, y + random.nextInt(3) - 1));
                    default -> z = Math.max(0, Math.min(15, z + random.nextInt(3) - 1));
                }
            }
        }
    }
}
