/*
 * Writes a malformed whitelist file, has an op add themself to the anti-xray whitelist by command,
 * then checks that the file's text is unchanged.
 */
package com.milatix.server.antixray;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.milatix.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AX3 with a whitelist file that does not read, in a JVM of its own like AntiXrayCommandTest. */
class AntiXrayWhitelistFileTest {

    @TempDir
    Path dir;

    @Test
    void anUnreadableWhitelistFileIsNotOverwrittenByAnAdd() throws Exception {
        Path file = dir.resolve("config/milatix/antixray_whitelist.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"broken");
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer olga = t.op("Olga");
            t.run(olga, "trident xray whitelist add Olga");
        }
        // Read only after the try block has closed the server, so a write made at shutdown would
        // fail this too.
        assertEquals("{\"broken", Files.readString(file));
    }
}
