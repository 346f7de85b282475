package com.milatix.server.antixray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaquadro.minecraft.storagedrawers.StorageDrawers;
import com.milatix.TestServer;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AX1, AX2 and the rules of the chunk filter, read from the packets a player's client receives. */
class AntiXrayTest {

    @TempDir
    Path dir;

    /** The world as a player's client holds it: its chunk packets decoded, then the block updates applied in order. */
    private static final class View {
        final Map<Long, LevelChunkSection[]> chunks = new HashMap<>();
        final Set<BlockPos> blockEntities = new HashSet<>();
        final int minY;

        View(ServerPlayer p) {
            ServerLevel l = p.m_284548_();
            minY = l.m_141937_();
            for (Packet<?> pk : new ArrayList<>(p.f_8906_.sent)) {
                if (pk instanceof ClientboundLevelChunkWithLightPacket c) {
                    FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
                    c.m_5779_(b);
                    int cx = b.readInt(), cz = b.readInt();
                    b.m_130260_();
                    FriendlyByteBuf s = new FriendlyByteBuf(Unpooled.wrappedBuffer(b.m_130052_()));
                    LevelChunkSection[] sections = new LevelChunkSection[l.m_151559_()];
                    for (int i = 0; i < sections.length; i++) {
                        sections[i] = new LevelChunkSection(l.m_9598_().m_175515_(Registries.f_256952_));
                        sections[i].m_63004_(s);
                    }
                    chunks.put(ChunkPos.m_45589_(cx, cz), sections);
                    for (int n = b.m_130242_(); n > 0; n--) {
                        int xz = b.readByte();
                        blockEntities.add(new BlockPos(cx * 16 + (xz >> 4 & 15), b.readShort(), cz * 16 + (xz & 15)));
                        b.m_130242_();
                        b.m_130260_();
                    }
                } else if (pk instanceof ClientboundBlockUpdatePacket u) {
                    set(u.m_131749_(), u.m_131746_());
                } else if (pk instanceof ClientboundSectionBlocksUpdatePacket u) {
                    u.m_132992_(this::set);
                } else if (pk instanceof ClientboundBlockEntityDataPacket d) {
                    blockEntities.add(d.m_131704_());
                }
            }
        }

        private LevelChunkSection section(BlockPos q) {
            return chunks.get(ChunkPos.m_45589_(q.m_123341_() >> 4, q.m_123343_() >> 4))[(q.m_123342_() - minY) >> 4];
        }

        BlockState at(BlockPos q) {
            return section(q).m_62982_(q.m_123341_() & 15, q.m_123342_() & 15, q.m_123343_() & 15);
        }

        private void set(BlockPos q, BlockState s) {
            section(q).m_62991_(q.m_123341_() & 15, q.m_123342_() & 15, q.m_123343_() & 15, s, false);
        }
    }

    /** The cells of the box c +- (rx, ry, rz). */
    private static Stream<BlockPos> box(BlockPos c, int rx, int ry, int rz) {
        return IntStream.rangeClosed(-rx, rx).boxed().flatMap(x -> IntStream.rangeClosed(-ry, ry).boxed()
                .flatMap(y -> IntStream.rangeClosed(-rz, rz).mapToObj(z -> c.m_7918_(x, y, z))));
    }

    /** The offsets of at most two face steps. */
    private static final List<BlockPos> NEAR = box(new BlockPos(0, 0, 0), 2, 2, 2)
            .filter(o -> Math.abs(o.m_123341_()) + Math.abs(o.m_123342_()) + Math.abs(o.m_123343_()) <= 2).toList();

    /** The cells within two face steps of c (c included). */
    private static Stream<BlockPos> near(BlockPos c) {
        return NEAR.stream().map(o -> c.m_7918_(o.m_123341_(), o.m_123342_(), o.m_123343_()));
    }

    /** How many of the cells the client sees otherwise than the world has them. */
    private static long wrong(View v, ServerLevel l, Stream<BlockPos> cells) {
        return cells.filter(q -> v.at(q) != l.m_8055_(q)).count();
    }

    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void ax1ChunksHideBuriedBlocksFromFilteredPlayersOnly() throws Exception {
        Files.createDirectories(dir.resolve("config/milatix"));
        Files.writeString(dir.resolve("config/milatix/staff.json"), "{\"" + id("Dave") + "\": \"MODERATOR\"}");
        try (TestServer t = new TestServer(dir, "storagedrawers")) {
            ServerLevel l = t.level;
            BlockState drawers = StorageDrawers.OAK_FULL_DRAWERS_1.get().m_49966_();
            BlockPos deep = new BlockPos(3, 30, 3), top = new BlockPos(3, 64, 3);
            l.setBlock(deep, drawers, 3);
            l.setBlock(top, drawers, 3);
            t.server.m_6846_().m_5749_(new GameProfile(id("Olga"), "Olga"));
            ServerPlayer bob = t.server.join("Bob");
            View v = new View(bob);
            assertEquals(FakeWorld.cell(3, 30, 3, -64), v.at(deep));
            assertFalse(v.blockEntities.contains(deep));
            assertEquals(drawers, v.at(top));
            assertTrue(v.blockEntities.contains(top));
            assertTrue(wrong(v, l, box(new BlockPos(8, 127, 8), 7, 191, 7)) > 100);
            // An op (bypassOps) and a moderator (ANTIXRAY_BYPASS) get the real chunk.
            for (String name : List.of("Olga", "Dave")) {
                View real = new View(t.server.join(name));
                assertEquals(0, wrong(real, l, box(new BlockPos(8, 127, 8), 7, 191, 7)), name);
                assertTrue(real.blockEntities.contains(deep), name);
            }
            // The nether is not in the list: its buried debris is sent as it is.
            bob.f_8906_.sent.clear();
            ServerLevel nether = t.server.m_129880_(Level.NETHER);
            bob.m_8999_(nether, 0.5, 70, 0.5, 0, 0);
            assertEquals(0, wrong(new View(bob), nether, box(new BlockPos(8, 127, 8), 7, 127, 7)));
        }
    }

    @Test
    void ax2UpdatesAreFilteredMiningRevealsAndTheRevealCubeFollowsThePlayer() {
        try (TestServer t = new TestServer(dir, "storagedrawers")) {
            ServerLevel l = t.level;
            ServerPlayer olga = t.op("Olga"), bob = t.server.join("Bob");
            // Every 5 ticks the cube within 8 blocks of Bob is sent real.
            assertTrue(wrong(new View(bob), l, box(bob.m_20183_(), 8, 8, 8)) > 0);
            t.ticks(5);
            assertEquals(0, wrong(new View(bob), l, box(bob.m_20183_(), 8, 8, 8)));
            // After a 2-block step only the new shell (x 9..10) is sent.
            int before = bob.f_8906_.sent.size();
            bob.f_8906_.handleMovePlayer(new ServerboundMovePlayerPacket.Pos(2.5, bob.m_20186_(), 0.5, true));
            t.ticks(5);
            List<BlockPos> shell = new ArrayList<>();
            for (Packet<?> pk : new ArrayList<>(bob.f_8906_.sent.subList(before, bob.f_8906_.sent.size()))) {
                if (pk instanceof ClientboundSectionBlocksUpdatePacket u) u.m_132992_((q, s) -> shell.add(q.m_7949_()));
            }
            assertFalse(shell.isEmpty());
            assertEquals(0, shell.stream().filter(q -> q.m_123341_() < 9).count());
            assertEquals(0, wrong(new View(bob), l, box(bob.m_20183_(), 8, 8, 8)));

            // Buried blocks placed far away: a section update (two cells) and a block update, each with block entities.
            BlockState drawers = StorageDrawers.OAK_FULL_DRAWERS_1.get().m_49966_();
            List<BlockPos> placed = List.of(new BlockPos(-5, 30, -5), new BlockPos(-4, 30, -5), new BlockPos(-12, 20, 12));
            for (BlockPos q : placed) l.setBlock(q, drawers, 3);
            t.ticks(1);
            View v = new View(bob);
            for (BlockPos q : placed) {
                assertEquals(FakeWorld.cell(q.m_123341_(), q.m_123342_(), q.m_123343_(), -64), v.at(q));
                assertFalse(v.blockEntities.contains(q));
            }

            // Olga breaks into a vein far below Bob: Bob is sent the real cells around the opening.
            BlockPos vein = box(new BlockPos(8, 22, 8), 5, 15, 5)
                    .filter(q -> near(q).filter(n -> l.m_8055_(n).m_60734_() != Blocks.STONE).count() > 2)
                    .findFirst().orElseThrow();
            assertTrue(wrong(new View(bob), l, near(vein)) > 0);
            olga.f_8941_.destroyBlock(vein);
            t.ticks(1);
            assertEquals(0, wrong(new View(bob), l, near(vein)));
        }
    }

    @Test
    void hiddenCellsAreTheBuriedOnesAcrossChunkEdgesAndShowTheirSectionsFakeTile() {
        try (TestServer t = new TestServer(dir)) {
            ServerLevel l = t.level;
            // Eve, the first player in a fresh area: her chunks are sent when all their neighbours are loaded.
            View eve = new View(t.server.join("Eve"));
            // The chunks around 0 0, from the bottom to above the ground: a cell is hidden when no air lies within
            // two face steps (outside the world counts as air, so the bottom two layers stay real) and then shows
            // the fake world's cell, from the deepslate pool below y 0.
            box(new BlockPos(0, 8, 0), 16, 72, 16).forEach(q -> {
                BlockState real = l.m_8055_(q), seen = eve.at(q);
                boolean buried = real.m_60815_() && near(q).allMatch(n -> l.m_8055_(n).m_60815_());
                assertEquals(buried ? FakeWorld.cell(q.m_123341_(), q.m_123342_(), q.m_123343_(), -64) : real, seen,
                        q::toString);
                if (buried && !seen.m_60795_()) {
                    assertEquals(q.m_123342_() < 0, seen.toString().contains("deepslate"), q::toString);
                }
            });
        }
    }
}
