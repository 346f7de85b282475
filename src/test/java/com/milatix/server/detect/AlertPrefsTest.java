/*
 * Checks that a staff member's alerts switch is kept across a restart: an op turns alerts off on
 * one server, and on a second server over the same directory a chat flood reaches him only after
 * he turns them back on.
 */
package com.milatix.server.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.milatix.TestServer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DT5: a staff member's alerts switch. */
class AlertPrefsTest {

    @TempDir
    Path dir;

    /** The alerts the staff member has after the player floods chat (a flag each time). */
    static long floodAlerts(TestServer t, ServerPlayer staff, ServerPlayer p) {
        for (int i = 0; i < 6; i++) p.f_8906_.handleChat(new ServerboundChatPacket("spam " + i));
        // The staff chat is counted in full, so a second call returning 1 means the first flood
        // sent Mod no alert.
        return staff.f_8906_.chat().stream().filter(s -> s.startsWith("[Trident] Spammer CHAT_SPAM")).count();
    }

    @Test
    void alertsToggleOffSurvivesARestartAndTogglesBackOn() {
        try (TestServer t = new TestServer(dir)) {
            assertEquals(List.of("Anti-cheat alerts off."), t.run(t.op("Mod"), "trident alerts"));
        }
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer staff = t.server.join("Mod");
            ServerPlayer p = t.server.join("Spammer");
            // 100 ticks pass before the flood; unlike the detection tests, no config here sets
            // graceTicks to 0.
            t.ticks(100);
            assertEquals(0, floodAlerts(t, staff, p));
            assertEquals(List.of("Anti-cheat alerts on."), t.run(staff, "trident alerts"));
            assertEquals(1, floodAlerts(t, staff, p));
        }
    }
}
