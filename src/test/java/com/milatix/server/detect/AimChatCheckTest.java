/*
 * Runs the aim and chat-spam detections against players on one test server, booted once for the
 * class with a zero grace setting and the TACZ mod loaded. Each test joins a new player, places it
 * at its own x with a high-health sheep ahead, steers its view through rotation packets and then
 * attacks or fires. Since the server and Mod's chat persist across tests, alerts counts the staff
 * lines starting with one player's name and check, which keeps the tests apart.
 */
package com.milatix.server.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.milatix.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DT2 and DT3: aim on melee and TACZ gun hits, and chat; each shooter has its own strip of x. */
class AimChatCheckTest {

    @TempDir
    static Path dir;
    static TestServer t;
    static ServerPlayer staff;

    @BeforeAll
    static void boot() throws Exception {
        // The common config is written before the server is built, so it is in place at boot.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/milatix-common.toml"), "[detection]\ngraceTicks = 0\n");
        t = new TestServer(dir, "tacz");
        staff = t.op("Mod");
    }

    @AfterAll
    static void stop() {
        t.close();
    }

    static long alerts(String name, String check) {
        return staff.f_8906_.chat().stream().filter(s -> s.startsWith("[Trident] " + name + " " + check)).count();
    }

    /** A player at (x, 64, 0) and a sturdy sheep 4 blocks ahead of it. */
    static Sheep target(ServerPlayer p, int x) {
        p.f_8906_.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(x + 0.5, 64, 0.5, 0, 0, true));
        Sheep s = EntityType.SHEEP.create(t.level);
        // 1000 health keeps the sheep alive through fifteen hits, so every attack lands on the
        // same entity.
        s.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        s.setHealth(1000);
        // Yaw 0 faces +z, so the sheep at z 4.5 stands straight ahead of a player at the same x.
        s.setPos(x + 0.5, 64, 4.5);
        t.level.addFreshEntity(s);
        return s;
    }

    static void turn(ServerPlayer p, float yaw, float pitch) {
        p.f_8906_.handleMovePlayer(new ServerboundMovePlayerPacket.Rot(yaw, pitch, true));
    }

    /** Turns the player's eyes exactly onto the point. */
    static void look(ServerPlayer p, Vec3 at) {
        Vec3 d = at.m_82546_(p.m_146892_());
        // Yaw is atan2(-dx, dz) in degrees and pitch is negative looking up; for example d = (1,
        // 0, 0) gives yaw -90 and d = (0, 1, 1) gives pitch -45.
        turn(p, (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)),
                (float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    @Test
    void aimbotSnapTurningOntoATargetAndHittingIt() {
        ServerPlayer p = t.server.join("Snapper");
        Sheep s = target(p, 0);
        for (int i = 0; i < 2; i++) {
            // Each round faces away, waits 4 ticks, then turns straight onto the centre and hits;
            // two such snap-hits give exactly one alert.
            turn(p, 180, 0);
            t.ticks(4);
            look(p, s.m_20191_().m_82399_());
            p.attack(s);
        }
        assertEquals(1, alerts("Snapper", "AIMBOT_SNAP"));
    }

    @Test
    void aimbotLockFifteenDeadCentreHits() {
        ServerPlayer p = t.server.join("Locker");
        Sheep s = target(p, 10);
        look(p, s.m_20191_().m_82399_());
        for (int i = 0; i < 15; i++) {
            p.attack(s);
            t.ticks(1);
            // Checked after every hit, so the alert must come on the fifteenth and not before.
            assertEquals(i == 14 ? 1 : 0, alerts("Locker", "AIMBOT_LOCK"));
        }
    }

    @Test
    void aimbotHeadshotsTwelveOfFifteenGunHits() {
        ServerPlayer p = t.server.join("Gunner");
        Sheep s = target(p, 20);
        TestServer.hold(p, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("tacz:modern_kinetic_gun")), 1));
        for (int i = 0; i < 15; i++) {
            // Into the sheep's top half block (a headshot) twelve times, then into its body.
            look(p, s.m_20191_().m_82399_().add(new Vec3(0, i < 12 ? 0.5 : -0.4, 0)));
            // Shots go through the use-item handler with the gun held, not through attack.
            p.f_8906_.handleUseItem(new ServerboundUseItemPacket(InteractionHand.MAIN_HAND, 0));
            t.ticks(1);
        }
        assertEquals(1, alerts("Gunner", "AIMBOT_HEADSHOTS"));
    }

    @Test
    void chatSpamFloodAndFourRepeats() {
        ServerPlayer p = t.server.join("Chatty");
        for (int i = 0; i < 6; i++) {
            p.f_8906_.handleChat(new ServerboundChatPacket("hello " + i));
            // Six distinct messages back to back: the flood alert appears only on the sixth.
            assertEquals(i == 5 ? 1 : 0, alerts("Chatty", "CHAT_SPAM: 6 chat messages"));
        }
        for (int i = 0; i < 4; i++) {
            // The text alternates only in case, so the repeat count ignores case; the fourth copy
            // flags.
            p.f_8906_.handleChat(new ServerboundChatPacket(i % 2 == 0 ? "Buy gold" : "buy GOLD"));
            assertEquals(i == 3 ? 1 : 0, alerts("Chatty", "CHAT_SPAM: repeated"));
        }
    }
}
