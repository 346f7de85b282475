/*
 * Boots the server the way the mod loader would and checks two things. The first run attaches a
 * handler to the "milatix" logger and checks the startup lines. It then digs one block and checks
 * that this changes BlockTap's counter by exactly one. The second run writes the config file,
 * edits it on disk while the server runs and checks that the reload turns the world log off. It
 * then checks that a second boot on the same folder starts with the log still off.
 */
package com.milatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milatix.worldlog.BlockTap;
import com.milatix.worldlog.WorldLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.config.ConfigTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S0 and S1: the mod loads the way Forge loads it, hooks the game, and keeps its config. */
class StartTest {

    /** Held so the logger (and the handler added to it) is not collected before the mod logs. */
    private static final Logger LOG = Logger.getLogger("milatix");

    @TempDir
    Path dir;

    @Test
    void bootsWithEveryHookActiveAndRecordsThroughThem() {
        List<String> log = new ArrayList<>();
        // The handler records only the message text, so the assertions below compare whole startup
        // lines exactly.
        LOG.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        // The mod ids given here are booted alongside the mod, and the "all active" line below is
        // expected with them present.
        try (TestServer t = new TestServer(dir, "create", "storagedrawers", "toms_storage", "storagenetwork",
                "sophisticatedcore", "sophisticatedstorage", "mts", "tacz", "curios")) {
            // The save path is resolved under the test's temporary folder, so the expected line
            // names dir/world/milatix/worldlog exactly.
            assertTrue(log.contains("[milatix] world log running, saving to "
                    + dir.resolve("world/milatix/worldlog")), log.toString());
            assertTrue(log.contains("[milatix] world log hooks: all active"), log.toString());
            ServerPlayer alice = t.server.join("Alice");
            // logged is static and not reset here, so the check compares against the value read
            // just before the dig rather than against a fixed number.
            long before = BlockTap.logged;
            TestServer.dig(alice, new BlockPos(1, 63, 2));
            assertEquals(before + 1, BlockTap.logged);
        }
    }

    @Test
    void writesItsConfigReadsItBackAndReloadsIt() throws Exception {
        Path file = dir.resolve("config/milatix-common.toml");
        try (TestServer t = new TestServer(dir)) {
            String text = Files.readString(file);
            assertTrue(text.contains("rollbackMaxBlocks"), text);
            assertTrue(WorldLog.active());
            ServerPlayer alice = t.op("Alice");
            t.run(alice, "trident alerts");
            // replaceFirst changes only the first "enabled = true" in the file.
            Files.writeString(file, text.replaceFirst("enabled = true", "enabled = false"));
            // checkForChanges must report the edit, and the very next assertion expects the log to
            // be off with no restart in between.
            assertTrue(ConfigTracker.INSTANCE.checkForChanges());
            assertFalse(WorldLog.active());
        }
        // Debounced files are written by the time the server has stopped.
        assertTrue(Files.exists(dir.resolve("config/milatix/alert_prefs.json")));
        // This boot reads the file edited above, so the world log is expected to stay off.
        try (TestServer t = new TestServer(dir)) {
            assertFalse(WorldLog.active());
        }
    }
}
