/*
 * Rebuilds a chunk-with-light packet for one player. It serialises the original packet and parses
 * the position, heightmaps, section bytes, block entities and light. It decodes every section into
 * a fresh LevelChunkSection copy, marks hidden cells, overwrites them with cells of a FakeWorld
 * tile, and writes a new packet from the edited sections. A cell is hidden when it is at or above
 * AntiXray.floor and at least three axis steps from any open cell. Openness comes from the decoded
 * copies inside the chunk and from loaded neighbour chunks in a two-block border. Block entities
 * in hidden cells are left out, and heightmaps and light bytes are copied unchanged.
 */
package com.milatix.server.antixray;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/** Rewrites a chunk packet so that buried cells at or above the configured
 *  floor, out of reach of any non-opaque cell, show the cells of a fake
 *  section instead; block entities in those cells are dropped. */
final class ChunkObfuscator {
    private ChunkObfuscator() {}

    /**
     * One block entity as read from the packet, kept so it can be written back unchanged or
     * dropped; packedXZ holds x in its high nibble and z in its low nibble.
     */
    private record BlockEntityEntry(byte packedXZ, short y, int type, CompoundTag tag) {}

    static ClientboundLevelChunkWithLightPacket obfuscate(ServerPlayer player,
            ClientboundLevelChunkWithLightPacket original) {
        ServerLevel level = player.m_284548_();
        LevelChunk chunk = level.m_7726_().m_7131_(original.m_195717_(), original.m_195718_());
        // Without the server's chunk there is nothing to check against, so the packet goes out
        // untouched.
        if (chunk == null) {
            return original;
        }
        int minY = level.m_141937_();
        int floor = AntiXray.floor(level);
        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.buffer());
        // All four buffers are released in the finally block; blob starts null because it is only
        // created once the section bytes have been read.
        FriendlyByteBuf blob = null;
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        FriendlyByteBuf encoded = new FriendlyByteBuf(Unpooled.buffer());
        try {
            // Packet layout: chunk position, heightmaps, section data,
            // block entities, and the light data as the remainder.
            original.m_5779_(in);
            int chunkX = in.readInt();
            int chunkZ = in.readInt();
            CompoundTag heightmaps = in.m_130260_();
            byte[] raw = in.m_130052_();
            int blockEntityCount = in.m_130242_();
            List<BlockEntityEntry> blockEntities = new ArrayList<>();
            for (int i = 0; i < blockEntityCount; i++) {
                byte xz = in.readByte();
                short y = in.readShort();
                int type = in.m_130242_();
                CompoundTag nbt = in.m_130260_();
                blockEntities.add(new BlockEntityEntry(xz, y, type, nbt));
            }
            // Everything after the block entities is kept as raw bytes and appended unchanged at
            // the end.
            byte[] light = new byte[in.readableBytes()];
            in.readBytes(light);

            Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
            blob = new FriendlyByteBuf(Unpooled.wrappedBuffer(raw));
            // The copies are read one after another from a single buffer, since a section's length
            // is only known by decoding it; the count comes from the level, not the packet.
            int sections = level.m_151559_();
            LevelChunkSection[] copies = new LevelChunkSection[sections];
            for (int i = 0; i < sections; i++) {
                copies[i] = new LevelChunkSection(biomes);
                copies[i].m_63004_(blob);
            }

            boolean[][] hidden = new boolean[sections][];
            int height = sections * 16;
            // Openness over the chunk plus a two-block border taken from the
            // neighbouring chunks; a neighbour that is not loaded counts as open.
            int span = 20;
            // The grid index is (y * 20 + (z + 2)) * 20 + (x + 2), with y counted from the min
            // build height, so idx ± 1, ± span and ± span*span are the x, z and y neighbours.
            boolean[] open = new boolean[span * span * height];
            LevelChunk[][] neighbours = new LevelChunk[3][3];
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    neighbours[dz + 1][dx + 1] = level.m_7726_().m_7131_(chunkX + dx, chunkZ + dz);
                }
            }
            for (int z = -2; z < 18; z++) {
                for (int x = -2; x < 18; x++) {
                    // floorDiv maps the border onto the neighbour grid: x = -2 gives dx = -1 and
                    // lx = 14, x = 17 gives dx = 1 and lx = 1, and x = 5 stays in the centre
                    // chunk.
                    int dx = Math.floorDiv(x, 16);
                    int dz = Math.floorDiv(z, 16);
                    int lx = x - dx * 16;
                    int lz = z - dz * 16;
                    LevelChunk neighbour = neighbours[dz + 1][dx + 1];
                    for (int y = 0; y < height; y++) {
                        boolean isOpen;
                        if (dx == 0 && dz == 0) {
                            // Inside the centre chunk the decoded copy is tested, so openness
                            // matches exactly the cells about to be sent.
                            isOpen = !AntiXray.opaque(copies[y >> 4].m_62982_(lx, y & 15, lz));
                        } else if (neighbour == null) {
                            isOpen = true;
                        } else {
                            LevelChunkSection section = neighbour.m_183278_(y >> 4);
                            // A neighbour section for which m_188008_ is true counts as open
                            // without reading its cells.
                            isOpen = section.m_188008_() || !AntiXray.opaque(section.m_62982_(lx, y & 15, lz));
                        }
                        open[(y * span + (z + 2)) * span + (x + 2)] = isOpen;
                    }
                }
            }

            // Cells that are open or touch an open cell; the bottom and top of
            // the world count as touching.
            boolean[] halo = new boolean[span * span * height];
            // The halo covers x and z from -1 to 16 so the hidden test can read it at each centre
            // cell's side neighbours; its own ±1 and ±span reads stay inside the -2..17 border.
            for (int z = -1; z < 16 + 1; z++) {
                for (int x = -1; x < 16 + 1; x++) {
                    for (int y = 0; y < height; y++) {
                        int idx = (y * span + (z + 2)) * span + (x + 2);
                        // The y == 0 and y == height - 1 tests come before the vertical reads and
                        // short-circuit them, so idx ± span*span never leaves the array.
                        halo[idx] = open[idx] || y == 0 || y == height - 1 || open[idx + 1] || open[idx - 1]
                                || open[idx + span] || open[idx - span]
                                || open[idx + span * span] || open[idx - span * span];
                    }
                }
            }

            for (int section = 0; section < sections; section++) {
                int sectionMin = minY + section * 16;
                int sectionMax = sectionMin + 15;
                // Sections wholly below the floor, or whose copy reports m_188008_, keep a null
                // mask and are sent as decoded.
                if (sectionMax >= floor && !copies[section].m_188008_()) {
                    boolean[] mask = null;
                    for (int z = 0; z < 16; z++) {
                        for (int x = 0; x < 16; x++) {
                            for (int y = Math.max(sectionMin, floor); y <= sectionMax; y++) {
                                int local = y - minY;
                                int idx = (local * span + (z + 2)) * span + (x + 2);
                                // A cell is hidden only if it and all six neighbours lie outside
                                // the halo, which puts every open cell at least three axis steps
                                // away.
                                if (!open[idx] && !halo[idx] && local != 0 && local != height - 1
                                        && !halo[idx + 1] && !halo[idx - 1]
                                        && !halo[idx + span] && !halo[idx - span]
                                        && !halo[idx + span * span] && !halo[idx - span * span]) {
                                    // The mask is allocated lazily, so a section with no hidden
                                    // cell keeps a null entry and the block-entity filter below
                                    // treats it as fully visible.
                                    if (mask == null) {
                                        mask = new boolean[4096];
                                    }
                                    // The in-section index is y << 8 | z << 4 | x; for example y =
                                    // 3, z = 2, x = 7 gives 768 + 32 + 7 = 807.
                                    mask[(y & 15) << 8 | (z << 4) | x] = true;
                                }
                            }
                        }
                    }
                    hidden[section] = mask;
                }
            }

            for (int section = 0; section < sections; section++) {
                if (hidden[section] != null) {
                    // The deepslate set is used when the section's top block is below zero: with
                    // minY = -64, section 3 tops out at -1 and uses it, while section 4 tops out
                    // at 15 and does not.
                    FakeWorld.Tile tile = FakeWorld.tile(chunkX, chunkZ, section, minY + section * 16 + 15 < 0);
                    for (int i = 0; i < 4096; i++) {
                        if (hidden[section][i]) {
                            // i is split as x = i & 15, y = (i >> 8) & 15, z = (i >> 4) & 15, the
                            // layout the mask was filled with, and the tile cell at the same index
                            // is written.
                            copies[section].m_62991_(i & 15, (i >> 8) & 15, (i >> 4) & 15, tile.cells()[i], false);
                        }
                    }
                    copies[section].m_63018_();
                }
                // Every section is re-encoded, edited or not, so the section bytes stay complete
                // and in order.
                copies[section].m_63011_(encoded);
            }
            byte[] buffer = new byte[encoded.readableBytes()];
            encoded.readBytes(buffer);

            out.writeInt(chunkX);
            out.writeInt(chunkZ);
            out.m_130079_(heightmaps);
            out.m_130087_(buffer);
            // Block entities sitting in a replaced cell would give the real
            // block away, so they are dropped.
            List<BlockEntityEntry> keptEntities = new ArrayList<>();
            for (BlockEntityEntry entry : blockEntities) {
                // The entity's y gives a section index and in-section offset in the mask layout;
                // entities outside the section range or in a section with a null mask are kept.
                int section = (entry.y() - minY) >> 4;
                // The shift sign-extends the byte, so & 15 is needed to get x back into 0..15.
                int x = (entry.packedXZ() >> 4) & 15;
                int z = entry.packedXZ() & 15;
                boolean cellHidden = section >= 0 && section < sections && hidden[section] != null
                        && hidden[section][(entry.y() & 15) << 8 | z << 4 | x];
                if (!cellHidden) {
                    keptEntities.add(entry);
                }
            }
            out.m_130130_(keptEntities.size());
            for (BlockEntityEntry entry : keptEntities) {
                out.writeByte(entry.packedXZ());
                out.writeShort(entry.y());
                out.m_130130_(entry.type());
                out.m_130079_(entry.tag());
            }
            out.writeBytes(light);
            // out is released in the finally block right after this, so the packet constructor has
            // to read everything it needs from it before returning.
            return new ClientboundLevelChunkWithLightPacket(out);
        } finally {
            in.release();
            if (blob != null) {
                blob.release();
            }
            out.release();
            encoded.release();
        }
    }
}
