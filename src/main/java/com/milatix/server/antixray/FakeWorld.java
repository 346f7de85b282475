/*
 * Keeps two arrays of 32 fake sections, one built on the f_50069_ state and one on f_152550_. It
 * hands out the tile for a chunk section by hashing its coordinates with a per-run random seed.
 * Each lookup first calls ensure, which under a lock rebuilds both arrays when they are missing or
 * when the pocket, stone or ore settings have changed. Tile contents depend only on the seed, the
 * tile index and the settings, so while the settings stay the same a chunk section keeps mapping
 * to the same cells.
 */
package com.milatix.server.antixray;

import com.milatix.config.TridentConfig;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Fixed pool of 32 pre-built fake sections for normal stone and 32 for
 *  deepslate, built from the configured pocket, stone and ore shares and
 *  rebuilt when that configuration changes. Which tile a section shows is a
 *  fixed hash of (chunk, section), so every player and every packet sees the
 *  same world. */
public final class FakeWorld {
    static final int TILES = 32;

    /**
     * cells uses the section index layout y << 8 | z << 4 | x.
     */
    public record Tile(BlockState[] cells) {}

    /**
     * The seed is drawn once per class load, so both tile contents and the section-to-tile mapping
     * differ between server runs.
     */
    private static final long SEED = new SecureRandom().nextLong();
    private static volatile Tile[] normal;
    private static volatile Tile[] deep;
    /**
     * Starts empty so the first ensure builds; a null normal array also forces a build.
     */
    private static volatile String signature = "";

    private FakeWorld() {}

    /**
     * Scrambles a long with shifts and multiplications so that nearby inputs give unrelated
     * outputs; used both to seed tiles and to pick one.
     */
    private static long mix(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    /**
     * Any change to the pocket or stone percentage or to the ore list changes this string and
     * causes a rebuild on the next lookup.
     */
    private static String currentSignature() {
        return TridentConfig.ANTIXRAY_POCKET_PERCENT.get() + "/" + TridentConfig.ANTIXRAY_STONE_PERCENT.get()
                + "/" + String.join(",", TridentConfig.ANTIXRAY_FAKE_ORES.get());
    }

    private static synchronized void ensure() {
        String now = currentSignature();
        if (normal != null && now.equals(signature)) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            // Sections need the biome registry from a running server, so without one every lookup
            // throws.
            throw new IllegalStateException("no server");
        }
        Registry<Biome> biomes = server.m_206579_().m_175515_(Registries.f_256952_);
        Tile[] n = new Tile[TILES];
        Tile[] d = new Tile[TILES];
        for (int i = 0; i < TILES; i++) {
            n[i] = build(biomes, i, false);
            d[i] = build(biomes, i, true);
        }
        deep = d;
        normal = n;
        signature = now;
    }

    private record Weighted(BlockState state, int weight) {}

    private static List<Weighted> ores(boolean deepslate) {
        List<Weighted> out = new ArrayList<>();
        for (String entry : TridentConfig.ANTIXRAY_FAKE_ORES.get()) {
            // Entries are split at the last colon, so "minecraft:iron_ore:5" gives id
            // minecraft:iron_ore and weight 5; entries with no colon past the first character, a
            // non-integer or non-positive weight, or an id failing m_7804_ are skipped.
            int sep = entry.lastIndexOf(':');
            if (sep <= 0) {
                continue;
            }
            int weight;
            try {
                weight = Integer.parseInt(entry.substring(sep + 1).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            ResourceLocation id = ResourceLocation.m_135820_(entry.substring(0, sep).trim());
            if (id == null || weight <= 0 || !BuiltInRegistries.f_256975_.m_7804_(id)) {
                continue;
            }
            // For the deepslate set a minecraft id ending in _ore becomes its deepslate_ variant
            // when that id passes the same check, e.g. iron_ore becomes deepslate_iron_ore;
            // otherwise the id is kept.
            if (deepslate && id.m_135827_().equals("minecraft") && id.m_135815_().endsWith("_ore")) {
                ResourceLocation deepslateId = new ResourceLocation("minecraft", "deepslate_" + id.m_135815_());
                if (BuiltInRegistries.f_256975_.m_7804_(deepslateId)) {
                    id = deepslateId;
                }
            }
            Block block = BuiltInRegistries.f_256975_.m_7745_(id);
            out.add(new Weighted(block.m_49966_(), weight));
        }
        return out;
    }

    private static Tile build(Registry<Biome> biomes, int index, boolean deepslate) {
        // Each tile gets its own generator from the shared seed, its index and the deepslate flag,
        // so a rebuild after a settings change replays the same random sequence per tile.
        Random random = new Random(mix(SEED + index * 0x1FL + (deepslate ? 7 : 0)));
        int pocket = TridentConfig.ANTIXRAY_POCKET_PERCENT.get();
        int stone = TridentConfig.ANTIXRAY_STONE_PERCENT.get();
        BlockState stoneState = (deepslate ? Blocks.f_152550_ : Blocks.f_50069_).m_49966_();
        List<Weighted> ores = ores(deepslate);
        int total = 0;
        for (Weighted ore : ores) {
            total += ore.weight();
        }
        BlockState[] cells = new BlockState[4096];
        LevelChunkSection helper = new LevelChunkSection(biomes);
        for (int i = 0; i < 4096; i++) {
            // A roll below pocket gives the f_50016_ state, one below pocket + stone gives stone,
            // and the rest an ore; with no valid ores those cells stay stone.
            int roll = random.nextInt(100);
            BlockState state;
            if (roll < pocket) {
                state = Blocks.f_50016_.m_49966_();
            } else if (roll >= pocket + stone && total != 0) {
                // With weights 5 and 3 (total 8), a pick of 6 drops to 1 after the first ore and
                // to -2 after the second, selecting the second.
                int pick = random.nextInt(total);
                state = stoneState;
                for (Weighted ore : ores) {
                    pick -= ore.weight();
                    if (pick < 0) {
                        state = ore.state();
                        break;
                    }
                }
            } else {
                state = stoneState;
            }
            cells[i] = state;
            helper.m_62991_(i & 15, (i >> 8) & 15, (i >> 4) & 15, state, false);
        }
        return new Tile(cells);
    }

    /** The fake section backing section {@code sectionIndex} (counted from
     *  the min build height) of chunk ({@code chunkX}, {@code chunkZ}). */
    public static Tile tile(int chunkX, int chunkZ, int sectionIndex, boolean deepslate) {
        ensure();
        // Each coordinate is multiplied by a different constant before mixing, so neighbouring
        // chunks and sections land on unrelated tiles.
        long hash = mix(SEED ^ (chunkX * 0x9E3779B97F4A7C15L) ^ (chunkZ * 0xC2B2AE3D27D4EB4FL)
                ^ (sectionIndex * 1609587929392839161L));
        // The unsigned shift leaves a non-negative value, so the remainder is always in 0..31.
        int pick = (int) ((hash >>> 33) % TILES);
        return deepslate ? deep[pick] : normal[pick];
    }

    /** Fake state shown at an absolute block position. */
    public static BlockState cell(int x, int y, int z, int minBuildHeight) {
        // With y = -5 and minBuildHeight = -64, sectionIndex = 59 >> 4 = 3 and the in-section y is
        // -5 & 15 = 11.
        int sectionIndex = (y - minBuildHeight) >> 4;
        boolean deepslate = (y >> 4 << 4) + 15 < 0;
        Tile tile = tile(x >> 4, z >> 4, sectionIndex, deepslate);
        return tile.cells()[(y & 15) << 8 | ((z & 15) << 4) | (x & 15)];
    }
}
