/*
 * Checks who may use the /trident commands and what they are told when input is bad. The first
 * test writes a staff.json entry for Carol before boot. It then compares an unlisted player, the
 * HELPER entry and the op-level-3 refusal. The second test boots over a mod_registry.json with a
 * missing brace and a config with integrity checks off. It then expects a one-line answer from
 * each console command, not an exception.
 */
package com.milatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /trident tree: who may use it, and bad input answered with a message. */
class TridentCommandsTest {

    @TempDir
    Path dir;

    @Test
    void opensToOpsAndStaffAndKeepsChangesForOpLevelThree() throws Exception {
        // The id is built from "OfflinePlayer:" plus the name, and the test relies on it being the
        // id Carol joins with, so the staff.json entry applies to her.
        UUID carol = UUID.nameUUIDFromBytes("OfflinePlayer:Carol".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(dir.resolve("config/milatix"));
        Files.writeString(dir.resolve("config/milatix/staff.json"), "{\"" + carol + "\": \"HELPER\"}");
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer bob = t.server.join("Bob");
            ServerPlayer staff = t.server.join("Carol");
            // Bob is neither op nor listed in staff.json, so the reply's first line is expected to
            // begin with "Unknown".
            assertTrue(t.run(bob, "trident log status").get(0).startsWith("Unknown"));
            assertEquals("---- Trident log - status ----", t.run(staff, "trident log status").get(0));
            // The HELPER entry may read status but is refused a rollback with the op-level-3
            // message.
            assertEquals("That needs op level 3.", t.run(staff, "trident log rollback t:1h r:5").get(0));
            assertTrue(t.run(staff, "trident log ops").get(0).startsWith("No"));
        }
    }

    @Test
    void answersBadInputWithAMessage() throws Exception {
        // An admin's registry edit with a missing brace, and integrity checks turned off.
        Files.createDirectories(dir.resolve("config/milatix"));
        Files.writeString(dir.resolve("config/milatix/mod_registry.json"), "{\"mods\": {}");
        // The config is written before boot, so integrity is already off when the recheck below
        // runs.
        Files.writeString(dir.resolve("config/milatix-common.toml"), "[integrity]\nenabled = false\n");
        try (TestServer t = new TestServer(dir)) {
            assertEquals("Only a player can do that.", t.console("trident log inspect").get(0));
            // Diagnostics are switched on first, so the snapshot command gets as far as looking
            // the player up.
            t.console("trident diag on");
            assertEquals(List.of("Ghostly is not online."), t.console("trident diag snapshot Ghostly"));
            assertEquals(List.of("Integrity checks are off (integrity.enabled = false)."),
                    t.console("trident integrity recheck all"));
            // A reload with the malformed registry file is answered with one line and keeps the
            // registry already loaded.
            assertEquals(List.of("Could not read config/milatix/mod_registry.json (see the server log); the registry"
                    + " in force was kept."), t.console("trident integrity reload"));
        }
    }
}
