// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator: fixed-seed terrain with buried ore veins (writes sections directly, not through the hooked path).
package net.minecraft.world.level.chunk;

import java.util.Random;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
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

    public Kind kind() {
        return kind;
    }

    public void generate(LevelChunk chunk) {
        int cx = chunk.getPos().f_45578_;
        int cz = chunk.getPos().f_45579_;
        Random random = new Random(seed ^ (cx * 341873128712L + cz * 132897987541L));
        switch (kind) {
            case OVERWORLD -> overworld(chunk, random);
            case NETHER -> nether(chunk, random);
            case END -> end(chunk);
        }
        String biome = switch (kind) {
            case OVERWORLD -> "plains";
            case NETHER -> "nether_wastes";
            case END -> "the_end";
        };
        Biome b = chunk.m_62953_().registryAccess().m_175515_(Registries.f_256952_).m_7745_(new ResourceLocation("minecraft", biome));
        for (LevelChunkSection s : chunk.getSectionsRaw()) {
            if (b != null) s.setBiome(b);
            s.m_63018_();
        }
    }

    private static void set(LevelChunk chunk, int x, int y, int z, BlockState state) {
        int i = chunk.getSectionIndex(y);
        if (i < 0 || i >= chunk.getSectionsRaw().length) return;
        chunk.getSectionsRaw()[i].setBlockState(x, y & 15, z, state, false);
    }

    private static BlockState get(LevelChunk chunk, int x, int y, int z) {
        int i = chunk.getSectionIndex(y);
        if (i < 0 || i >= chunk.getSectionsRaw().length) return Blocks.AIR.m_49966_();
        return chunk.getSectionsRaw()[i].m_62982_(x, y & 15, z);
    }

    private void overworld(LevelChunk chunk, Random random) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                set(chunk, x, -64, z, Blocks.BEDROCK.m_49966_());
                for (int y = -63; y < 0; y++) set(chunk, x, y, z, Blocks.DEEPSLATE.m_49966_());
                for (int y = 0; y < 60; y++) set(chunk, x, y, z, Blocks.STONE.m_49966_());
                for (int y = 60; y < 63; y++) set(chunk, x, y, z, Blocks.DIRT.m_49966_());
                set(chunk, x, 63, z, Blocks.GRASS_BLOCK.m_49966_());
            }
        }
        vein(chunk, random, Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE, 16, 0, 55, 8);
        vein(chunk, random, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, 10, -60, 55, 6);
        vein(chunk, random, Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE, 6, 0, 55, 6);
        vein(chunk, random, Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, 4, -60, 30, 5);
        vein(chunk, random, Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE, 6, -60, 10, 5);
        vein(chunk, random, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE, 3, -60, 30, 4);
        vein(chunk, random, Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE, 3, -60, -10, 4);
        vein(chunk, random, Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE, 1, 4, 50, 1);
        for (int i = 0; i < 3; i++) {
            int x = random.nextInt(16);
            int z = random.nextInt(16);
            set(chunk, x, 64, z, Blocks.GRASS.m_49966_());
        }
    }

    /** A random-walk vein that only replaces stone (ore) or deepslate (deepslate ore). */
    private static void vein(LevelChunk chunk, Random random, Block ore, Block deepOre, int attempts, int minY, int maxY, int size) {
        for (int a = 0; a < attempts; a++) {
            int x = random.nextInt(16);
            int y = minY + random.nextInt(maxY - minY + 1);
            int z = random.nextInt(16);
            for (int i = 0; i < size; i++) {
                BlockState here = get(chunk, x, y, z);
                if (here.is(Blocks.STONE)) set(chunk, x, y, z, ore.m_49966_());
                else if (here.is(Blocks.DEEPSLATE)) set(chunk, x, y, z, deepOre.m_49966_());
                switch (random.nextInt(3)) {
                    case 0 -> x = Math.max(0, Math.min(15, x + random.nextInt(3) - 1));
                    case 1 -> y = Math.max(minY, Math.min(maxY, y + random.nextInt(3) - 1));
                    default -> z = Math.max(0, Math.min(15, z + random.nextInt(3) - 1));
                }
            }
        }
    }

    private void nether(LevelChunk chunk, Random random) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                set(chunk, x, 0, z, Blocks.BEDROCK.m_49966_());
                for (int y = 1; y < 64; y++) set(chunk, x, y, z, Blocks.NETHERRACK.m_49966_());
            }
        }
        for (int a = 0; a < 2; a++) {
            int x = random.nextInt(16);
            int y = 8 + random.nextInt(50);
            int z = random.nextInt(16);
            set(chunk, x, y, z, Blocks.ANCIENT_DEBRIS.m_49966_());
            if (random.nextBoolean()) set(chunk, Math.min(15, x + 1), y, z, Blocks.ANCIENT_DEBRIS.m_49966_());
        }
    }

    private void end(LevelChunk chunk) {
        if (chunk.getPos().f_45578_ != 0 || chunk.getPos().f_45579_ != 0) return;
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) set(chunk, x, 48, z, Blocks.OBSIDIAN.m_49966_());
        }
    }
}
