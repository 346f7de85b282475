/*
 * Covers the /trident xray status line and the whitelist commands over two boots on one folder.
 * The first boot lets Carol join and leave so her name is known, then adds her to the whitelist
 * and tries the duplicate and unknown-name replies. Between boots the saved JSON file is compared
 * byte for byte. The second boot reads the chunk count from the status line. It checks that
 * whitelisted Carol joining leaves the count unchanged and that after removal her next join adds
 * 49.
 */
package com.milatix.server.antixray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milatix.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AX3 in a JVM of its own: the whitelist file is chosen once per JVM, at its first use. */
class AntiXrayCommandTest {

    @TempDir
    Path dir;

    /** The chunks hidden so far, as /trident xray tells them. */
    private static long hidden(TestServer t, ServerPlayer op) {
        String status = t.run(op, "trident xray").get(0);
        // The pattern also requires zero failures, so any failed chunk fails the test here.
        assertTrue(status.matches("Anti-xray is on: \\d+ chunk\\(s\\) hidden in \\d+ ms, 0 failure\\(s\\)\\."), status);
        // Split on spaces, "Anti-xray is on: 12 chunk(s) hidden in 3 ms, 0 failure(s)." gives "12"
        // at index 3.
        return Long.parseLong(status.split(" ")[3]);
    }

    @Test
    void ax3StatusAndAWhitelistKeptAcrossARestart() throws Exception {
        UUID carol;
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer c = t.server.join("Carol");
            carol = c.m_20148_();
            // Carol has been on the server but is offline when she is added, so the add works from
            // a known name alone.
            t.server.leave(c);
            ServerPlayer olga = t.op("Olga");
            assertEquals(List.of("Nobody is on the anti-xray whitelist."), t.run(olga, "trident xray whitelist"));
            assertEquals(List.of("Carol is whitelisted: chunks sent from now on are real; those already sent stay hidden"
                    + " until the next login."), t.run(olga, "trident xray whitelist add Carol"));
            assertEquals(List.of("Carol is already on the whitelist."), t.run(olga, "trident xray whitelist add Carol"));
            assertEquals(List.of("No player called Zed has been on this server."),
                    t.run(olga, "trident xray whitelist add Zed"));
        }
        // The file is expected exactly: one uuid-to-name entry with a two-space indent and no
        // trailing newline.
        assertEquals("{\n  \"" + carol + "\": \"Carol\"\n}",
                Files.readString(dir.resolve("config/milatix/antixray_whitelist.json")));
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer olga = t.server.join("Olga");
            // The count is taken after Olga joins as an op, so later differences come only from
            // Carol's joins.
            long before = hidden(t, olga);
            assertEquals(List.of("Anti-xray whitelist: Carol"), t.run(olga, "trident xray whitelist"));
            // The op and the whitelisted Carol are sent their 49 chunks as they are; filtered again, Carol's are hidden.
            t.server.join("Carol");
            // Carol is whitelisted, so her chunks are not counted as hidden.
            assertEquals(before, hidden(t, olga));
            assertEquals(List.of("Carol is filtered again."), t.run(olga, "trident xray whitelist remove Carol"));
            assertEquals(List.of("Carol was not on the whitelist."), t.run(olga, "trident xray whitelist remove Carol"));
            t.server.join("Carol");
            // After removal Carol's next join is filtered, adding her 49 chunks to the count.
            assertEquals(before + 49, hidden(t, olga));
        }
    }
}
