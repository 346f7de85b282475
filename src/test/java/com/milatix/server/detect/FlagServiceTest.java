/*
 * Boots one shared TestServer in a temporary directory and drives violations through chat floods
 * and block actions. Before start-up it writes config with graceTicks 20, turns the nuker check
 * off, makes scaffoldAngle kick, and gives Helper a HELPER staff rank by offline UUID. Results are
 * read back from staff chat, disconnect reasons and diagnostics files. The helpers join players
 * past grace, flood chat, gather diagnostics lines by event type, and edit the TOML before asking
 * ConfigTracker to reload it. All tests share the server and the op Mod, so each uses its own
 * player names and restores any config it edits.
 */
package com.milatix.server.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milatix.TestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.config.ConfigTracker;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DT4 and DT6: what a flag does, who is spared, and the admin's per-check overrides; Mod is an op, Helper has a staff rank. */
class FlagServiceTest {

    /**
     * Static, like the server, so every test works in the same directory that boot filled.
     */
    @TempDir
    static Path dir;
    static TestServer t;
    static ServerPlayer staff;

    @BeforeAll
    static void boot() throws Exception {
        // checks.json and staff.json go in config/milatix, so the folder must exist before they
        // are written and before the server reads them at start.
        Files.createDirectories(dir.resolve("config/milatix"));
        // graceTicks 20 matches the 20 ticks join waits and the 19-then-1 split in the grace test.
        Files.writeString(dir.resolve("config/milatix-common.toml"), "[detection]\ngraceTicks = 20\n");
        // Admin overrides: nuker is off outright, and scaffoldAngle stays on but with KICK instead
        // of the TOML's action; the session_start assertions read these back as off(admin) and
        // on(admin)/KICK.
        Files.writeString(dir.resolve("config/milatix/checks.json"),
                "{\"nuker\": false, \"scaffoldAngle\": {\"enabled\": true, \"action\": \"KICK\"}}");
        // The key is the UUID derived from "OfflinePlayer:" plus the name, so a player joining as
        // Helper gets the HELPER rank without being an op.
        Files.writeString(dir.resolve("config/milatix/staff.json"), "{\"" + UUID.nameUUIDFromBytes(
                "OfflinePlayer:Helper".getBytes(StandardCharsets.UTF_8)) + "\": \"HELPER\"}");
        t = new TestServer(dir);
        staff = t.op("Mod");
    }

    @AfterAll
    static void stop() {
        t.close();
    }

    /**
     * Counts lines sent to a player that start with the alert prefix, the suspect's name and a
     * space; the space keeps a name from matching a longer name that begins with it.
     */
    static long alerts(ServerPlayer to, String name) {
        return to.f_8906_.chat().stream().filter(s -> s.startsWith("[Trident] " + name + " ")).count();
    }

    /** A player past its grace ticks. */
    static ServerPlayer join(String name) {
        ServerPlayer p = t.server.join(name);
        // Twenty ticks equal the configured graceTicks, so violations after this are not
        // suppressed.
        t.ticks(20);
        return p;
    }

    /** Six chat lines at once: one CHAT_SPAM violation worth a flag. */
    static void flood(ServerPlayer p) {
        // All six packets are handled without a tick in between.
        for (int i = 0; i < 6; i++) p.f_8906_.handleChat(new ServerboundChatPacket("spam " + i));
    }

    /** The diagnostics lines of one event type, from every session file. */
    static List<String> diag(String type) throws Exception {
        List<String> lines = new ArrayList<>();
        // Every session file is read, so events from earlier sessions in this shared directory are
        // included too; try-with-resources closes the listing.
        try (Stream<Path> files = Files.list(dir.resolve("config/milatix/diagnostics"))) {
            for (Path f : files.toList()) lines.addAll(Files.readAllLines(f));
        }
        // Matches the exact JSON fragment "type":"<type>", so a line that only mentions the type
        // elsewhere is not kept.
        lines.removeIf(l -> !l.contains("\"type\":\"" + type + "\""));
        return lines;
    }

    static void config(String from, String to) throws Exception {
        Path file = dir.resolve("config/milatix-common.toml");
        // A plain text replace: if the from text is absent the file is left unchanged and the
        // failure shows up in later assertions.
        Files.writeString(file, Files.readString(file).replace(from, to));
        // Asks the tracker to check now, so the new values apply before the next step.
        ConfigTracker.INSTANCE.checkForChanges();
    }

    @Test
    void flagReachesStaffWithAlertsOnAndIsLoggedAndWrittenToDiagnostics() throws Exception {
        ServerPlayer quiet = t.op("Quiet");
        // The reply shows that the command switched Quiet's alerts off; Quiet remains an op.
        assertEquals(List.of("Anti-cheat alerts off."), t.run(quiet, "trident alerts"));
        // Bystander has no rank and Helper has the staff rank; neither needs to wait out grace
        // because neither is flagged.
        ServerPlayer player = t.server.join("Bystander");
        ServerPlayer helper = t.server.join("Helper");
        // Diagnostics are on only around the flood, so its flag and log events land in a session
        // file.
        t.run(staff, "trident diag on");
        flood(join("Flooder"));
        t.run(staff, "trident diag off");
        // One alert each for Mod and Helper: a total of 2 shows that both an op and a staff rank
        // receive it.
        assertEquals(2, alerts(staff, "Flooder") + alerts(helper, "Flooder"));
        // An op with alerts off and an unranked player together receive none.
        assertEquals(0, alerts(quiet, "Flooder") + alerts(player, "Flooder"));
        assertTrue(diag("flag").stream().anyMatch(l -> l.contains("\"name\":\"Flooder\"")
                && l.contains("\"check\":\"CHAT_SPAM\"") && l.contains("\"enforced\":\"FLAG\"")));
        // The server log line is also recorded in diagnostics as a log event, with the check name
        // and its detail.
        assertTrue(diag("log").stream().anyMatch(l -> l.contains("[milatix] Flooder flagged for CHAT_SPAM: 6 chat")));
    }

    @Test
    void actionsKickBanOrOnlyFlagInLearnMode() throws Exception {
        // Kept so the finally block can restore the file for the other tests; each replace below
        // expects the value the step before it wrote, starting from action FLAG and learnMode
        // false.
        String original = Files.readString(dir.resolve("config/milatix-common.toml"));
        try {
            // With NONE, the violation raises no alert at all.
            config("action = \"FLAG\"", "action = \"NONE\"");
            ServerPlayer none = join("Unseen");
            flood(none);
            assertEquals(0, alerts(staff, "Unseen"));
            config("action = \"NONE\"", "action = \"KICK\"");
            ServerPlayer kicked = join("Kicked");
            flood(kicked);
            assertEquals("You were kicked by the server's anti-cheat (CHAT_SPAM).",
                    kicked.f_8906_.getDisconnectReason().getString());
            config("action = \"KICK\"", "action = \"BAN\"");
            ServerPlayer banned = join("Banned");
            flood(banned);
            // A ban disconnects at once; one tick passes before the rejoin, which the test expects
            // to be refused with null.
            assertTrue(banned.f_8906_.isDisconnected());
            t.ticks(1);
            assertNull(t.server.join("Banned"));
            // Learn mode keeps BAN as the action but does not enforce it: the player stays
            // connected and the alert ends with the not-enforced marker.
            config("learnMode = false", "learnMode = true");
            ServerPlayer learner = join("Learner");
            flood(learner);
            assertFalse(learner.f_8906_.isDisconnected());
            assertEquals(1, staff.f_8906_.chat().stream().filter(s -> s.startsWith("[Trident] Learner CHAT_SPAM")
                    && s.endsWith("[BAN not enforced]")).count());
        } finally {
            Files.writeString(dir.resolve("config/milatix-common.toml"), original);
            ConfigTracker.INSTANCE.checkForChanges();
        }
    }

    @Test
    void noFlagInsideTheGraceTicksAfterJoiningOrATeleport() {
        // Joined without the join helper, so the grace window is still open.
        ServerPlayer p = t.server.join("Newcomer");
        // 19 of the 20 grace ticks: the flood below raises nothing.
        t.ticks(19);
        flood(p);
        assertEquals(0, alerts(staff, "Newcomer"));
        // The 20th tick closes grace, and the same flood now raises one alert.
        t.ticks(1);
        flood(p);
        assertEquals(1, alerts(staff, "Newcomer"));
        // After this call, 19 ticks are again too few and the count stays at 1, so the call
        // reopens the grace window as joining does.
        p.m_8999_(t.level, 5.5, 64, 5.5, 0, 0);
        t.ticks(19);
        flood(p);
        assertEquals(1, alerts(staff, "Newcomer"));
    }

    @Test
    void adminOverridesSwitchACheckOffOrChangeItsAction() throws Exception {
        // An on/off pair writes a session_start event whose environment lists each check's state.
        t.run(staff, "trident diag on");
        t.run(staff, "trident diag off");
        // Every session in this directory starts with the same check states, so the first
        // session_start found is enough.
        assertTrue(diag("session_start").get(0).contains("\"nuker\":\"off(admin)\",\"fastbreak\":\"on\""));
        assertTrue(diag("session_start").get(0).contains("\"scaffoldAngle\":\"on(admin)/KICK\""));
        ServerPlayer p = join("Admined");
        // Five mixed blocks in one tick: a nuker, but that check is off.
        Block[] mix = {Blocks.STONE, Blocks.DIRT, Blocks.OAK_PLANKS, Blocks.COBBLESTONE, Blocks.DIRT};
        // Five blocks in a row from x -2 to 2 are each set and dug with no tick between; with
        // nuker off, no alert follows.
        for (int i = 0; i < 5; i++) {
            BlockPos pos = new BlockPos(i - 2, 65, 2);
            t.level.setBlock(pos, mix[i].m_49966_(), 3);
            TestServer.dig(p, pos);
        }
        assertEquals(0, alerts(staff, "Admined"));
        // Placing behind the back kicks, though the config's action is FLAG.
        p.f_8906_.handleMovePlayer(new ServerboundMovePlayerPacket.Rot(180, 0, true));
        // Two dirt, one for each placement.
        TestServer.hold(p, new ItemStack(Blocks.DIRT.asItem(), 2));
        TestServer.use(p, new BlockPos(0, 63, 2), Direction.UP);
        TestServer.use(p, new BlockPos(1, 63, 2), Direction.UP);
        // The reason names SCAFFOLD_ANGLE, so the admin's KICK overrides the FLAG action in the
        // TOML.
        assertEquals("You were kicked by the server's anti-cheat (SCAFFOLD_ANGLE).",
                p.f_8906_.getDisconnectReason().getString());
    }
}
