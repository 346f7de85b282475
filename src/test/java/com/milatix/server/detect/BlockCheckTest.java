package com.milatix.server.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milatix.TestServer;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DT1: the block checks judge what survival clients do; each player works in its own strip of x. */
class BlockCheckTest {

    @TempDir
    static Path dir;
    static TestServer t;
    static ServerPlayer staff;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // No grace; block reach 4.5 + 0.5, tighter than the game's own 4.5 + 1 for break packets.
        Files.writeString(dir.resolve("config/milatix-common.toml"),
                "[detection]\ngraceTicks = 0\nblockReachTolerance = 0.5\n");
        t = new TestServer(dir);
        staff = t.op("Mod");
    }

    @AfterAll
    static void stop() {
        t.close();
    }

    static long alerts(String name, String check) {
        return staff.f_8906_.chat().stream().filter(s -> s.startsWith("[Trident] " + name + " " + check)).count();
    }

    /** A survival player standing at (x, 64, 0) looking along yaw/pitch. */
    static ServerPlayer at(String name, int x, float yaw, float pitch) {
        ServerPlayer p = t.server.join(name);
        p.f_8906_.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(x + 0.5, 64, 0.5, yaw, pitch, true));
        return p;
    }

    static BlockPos set(int x, int y, int z, Block b) {
        BlockPos pos = new BlockPos(x, y, z);
        t.level.setBlock(pos, b.m_49966_(), 3);
        return pos;
    }

    static ItemStack item(String id, int n) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), n);
    }

    static final Block[] MIX = {Blocks.STONE, Blocks.DIRT, Blocks.OAK_PLANKS, Blocks.COBBLESTONE, Blocks.DIRT};

    /** Digs five mixed blocks beside x in one tick; the NUKER alerts staff have after each. */
    static String nuke(ServerPlayer p, int x) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            TestServer.dig(p, set(x + i - 2, 65, 2, MIX[i]));
            seen.append(alerts(p.m_36316_().getName(), "NUKER"));
        }
        return seen.toString();
    }

    @Test
    void nukerFiveBlocksInOneTick() {
        assertEquals("00001", nuke(at("Nuker", 0, 0, 0), 0));
    }

    @Test
    void fastbreakViolationsAddUpToAFlagThenStartAgain() {
        ServerPlayer p = at("Fast", 10, 0, 0);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            t.ticks(1);
            // Stone by hand needs about 150 ticks; each break after the first is 2 of the limit's 6.
            TestServer.dig(p, set(10, 65, 2, Blocks.STONE));
            seen.append(alerts("Fast", "FASTBREAK"));
        }
        assertEquals("000111", seen.toString());
    }

    @Test
    void xrayRatioSixteenDiamondsIn200Breaks() {
        ServerPlayer p = at("Xray", -10, 0, 0);
        TestServer.hold(p, item("diamond_pickaxe", 1));
        for (int i = 0, d = 0; i < 200; i++) {
            // Four breaks a tick, stone first; 16 diamonds of separate veins, 2 blocks apart around the player.
            boolean diamond = i % 4 == 1 && i < 64;
            TestServer.dig(p, diamond ? set(-13 + d % 4 * 2, 65, d++ / 4 * 2 - 3, Blocks.DIAMOND_ORE)
                    : set(-10, 67, 0, Blocks.STONE));
            if (i % 4 == 3) t.ticks(1);
            assertEquals(i == 199 ? 1 : 0, alerts("Xray", "XRAY_RATIO"));
        }
    }

    @Test
    void blockReachBreakingThenUsingBeyondTheLimit() {
        ServerPlayer p = at("Reach", 20, 0, 0);
        // Centre 5.0 from the eyes: the game lets both through, the check (limit 5.0) does not.
        TestServer.dig(p, set(20, 65, 5, Blocks.DIRT));
        assertEquals(0, alerts("Reach", "BLOCK_REACH"));
        TestServer.use(p, set(20, 65, 5, Blocks.STONE), Direction.UP);
        assertEquals(1, alerts("Reach", "BLOCK_REACH: used minecraft:stone at 20 65 5"));
    }

    @Test
    void scaffoldRatePlacingOnThirteenTicksInARow() {
        ServerPlayer p = at("Builder", 30, 0, 60);
        TestServer.hold(p, item("dirt", 64));
        for (int i = 0; i < 13; i++) {
            TestServer.use(p, new BlockPos(28 + i % 5, 63, 1 + i / 5), Direction.UP);
            t.ticks(1);
        }
        assertEquals(1, alerts("Builder", "SCAFFOLD_RATE"));
    }

    @Test
    void scaffoldAnglePlacingBehindTheBack() {
        ServerPlayer p = at("Blind", 40, 180, 0);
        TestServer.hold(p, item("dirt", 64));
        TestServer.use(p, new BlockPos(40, 63, 2), Direction.UP);
        TestServer.use(p, new BlockPos(41, 63, 2), Direction.UP);
        assertEquals(1, alerts("Blind", "SCAFFOLD_ANGLE"));
    }

    @Test
    void creativeFakeAndHonestPlayersAreNotFlagged() {
        ServerPlayer creative = at("Creative", -20, 180, 0);
        creative.m_143403_(GameType.CREATIVE);
        assertEquals("00000", nuke(creative, -20));
        // A machine's fake player places far off and behind it; the honest player mines at the pickaxe's pace.
        FakePlayer fake = new FakePlayer(t.level, new GameProfile(UUID.randomUUID(), "Deployer"));
        fake.moveTo(-30.5, 64, 0.5, 180, 0);
        TestServer.hold(fake, item("dirt", 64));
        ServerPlayer honest = at("Honest", -40, 0, 60);
        TestServer.hold(honest, item("diamond_pickaxe", 1));
        for (int i = 0; i < 13; i++) {
            fake.f_8941_.useItemOn(fake, t.level, fake.m_21205_(), InteractionHand.MAIN_HAND,
                    BlockHitResult.onFace(new BlockPos(-32 + i % 5, 63, 8 + i / 5), Direction.UP));
            // Diamond ore takes 12 ticks with a diamond pickaxe.
            TestServer.dig(honest, set(-40 + i % 3, 64, 2, Blocks.DIAMOND_ORE));
            t.ticks(12);
        }
        assertTrue(staff.f_8906_.chat().stream().noneMatch(s -> s.matches("\\[Trident] (Creative|Deployer|Honest) .*")),
                staff.f_8906_.chat().toString());
    }
}
