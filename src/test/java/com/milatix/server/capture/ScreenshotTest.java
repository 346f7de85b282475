/*
 * Drives the screenshot and consent features by playing both sides: an op's command makes the
 * server send a request on the custom channel, and the test reads it from Bob's sent packets and
 * answers with the data his client would send. send frames each client message as a discriminator
 * byte and then its encoded body, lastRequest undoes that for the newest clientbound payload, and
 * capture chains both with the command. Each test then starts a second server on the same
 * directory to check what survives a restart.
 */
package com.milatix.server.capture;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milatix.TestServer;
import com.milatix.network.packet.ConsentAnswerPacket;
import com.milatix.network.packet.ScreenshotDataPacket;
import com.milatix.network.packet.ScreenshotRequestPacket;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SC1 and SC2: screenshots asked of a player's client, stored, listed and removed; consent answers kept. */
class ScreenshotTest {

    private static final ResourceLocation CHANNEL = new ResourceLocation("milatix", "main");
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};

    @TempDir
    Path dir;

    /** What the player's client sends on Trident's channel. */
    private static void send(ServerPlayer p, int discriminator, Consumer<FriendlyByteBuf> message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The leading byte picks the message type: 4 for screenshot data and 5 for a consent
        // answer here, while requests arrive as 3.
        buf.writeByte(discriminator);
        message.accept(buf);
        p.f_8906_.handleCustomPayload(new ServerboundCustomPayloadPacket(CHANNEL, buf));
    }

    /** The last screenshot request the player's client got. */
    private static ScreenshotRequestPacket lastRequest(ServerPlayer p) {
        List<ClientboundCustomPayloadPacket> sent = p.f_8906_.sentOf(ClientboundCustomPayloadPacket.class);
        // Takes the last custom payload sent, so any payload sent to Bob after the request would
        // be read instead.
        FriendlyByteBuf buf = sent.get(sent.size() - 1).getData();
        assertEquals(3, buf.readUnsignedByte());
        return ScreenshotRequestPacket.decode(buf);
    }

    /** Asks Bob for a screenshot and answers it as his client does; returns its id. */
    private static long capture(TestServer t, ServerPlayer alice, ServerPlayer bob, String reason) {
        t.run(alice, "trident screenshot Bob " + reason);
        ScreenshotRequestPacket request = lastRequest(bob);
        assertEquals(reason, request.reason);
        send(bob, 4, new ScreenshotDataPacket(request.id, 0, 1, JPEG)::encode);
        // Blocks until Alice's chat shows the save notice carrying this request's own id.
        t.await(alice, s -> s.contains("Screenshot #" + request.id + " of Bob saved"));
        return request.id;
    }

    @Test
    void storesListsDeletesAndExpiresScreenshots() throws Exception {
        long kept;
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer alice = t.op("Alice");
            ServerPlayer bob = t.server.join("Bob");
            kept = capture(t, alice, bob, "flying");
            long gone = capture(t, alice, bob, "xray");
            capture(t, alice, bob, "speed");
            Path file = ScreenshotStore.fileFor(gone);
            assertArrayEquals(JPEG, Files.readAllBytes(file));
            assertTrue(t.run(alice, "trident screenshots").stream().anyMatch(s -> s.startsWith("#" + kept + " Bob by Alice (flying)")));
            t.run(alice, "trident screenshots delete " + gone);
            // The file is checked only after 20 ticks, so the deletion need not be on disk when
            // the command returns.
            t.ticks(20);
            assertTrue(Files.notExists(file));
            // Written before the restart, so the second server starts with a report that points at
            // the first screenshot.
            Files.writeString(dir.resolve("config/milatix/reports.json"), "[{\"screenshotId\": " + kept + "}]");
        }
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer alice = t.op("Alice");
            List<String> list = t.run(alice, "trident screenshots");
            // Three were captured and one deleted, so the header counts two.
            assertEquals("2 screenshot(s) stored.", list.get(0));
            // A screenshot a report points at is kept whatever its age.
            assertEquals("Removed 1 screenshot(s) older than 0 day(s).", t.run(alice, "trident screenshots expire 0").get(0));
            list = t.run(alice, "trident screenshots");
            // A header plus one entry: the expire removed the third screenshot and left the
            // reported one.
            assertEquals(2, list.size());
            assertTrue(list.get(1).startsWith("#" + kept + " "));
        }
    }

    @Test
    void keepsConsentAndDoesNotAskWhoDeclined() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer alice = t.op("Alice");
            ServerPlayer bob = t.server.join("Bob");
            // A consent answer from Bob, sent before Alice asks, makes the later screenshot
            // command reply that he declined.
            send(bob, 5, new ConsentAnswerPacket(false, false, 1)::encode);
            assertTrue(t.run(alice, "trident screenshot Bob").get(0).contains("declined"));
            assertTrue(t.run(alice, "trident consent").get(1).contains("Bob"));
        }
        // The answer is also written to a text log, checked after the first server has closed.
        assertTrue(Files.readString(dir.resolve("config/milatix/consent_log.txt")).contains("Bob"));
        try (TestServer t = new TestServer(dir)) {
            // A fresh server on the same directory still lists Bob, so the answer is read back
            // from disk.
            assertTrue(t.run(t.op("Alice"), "trident consent").get(1).contains("Bob"));
        }
    }
}
