/*
 * Tests the server's mod integrity exchange by playing the client side by hand on the milatix:main
 * channel. Each challenge sent to a player (discriminator 0) is decoded, and the test answers with
 * one ModsBatchPacket per mod (discriminator 1) and then an IntegrityReportPacket (discriminator
 * 2). The replies carry SHA-512 jar hashes, a SHA-256 proof over the sorted mod lines keyed by the
 * nonce, and SHA-256 digests of the jar ranges the challenge samples, all correct or all shifted
 * when forged. Verdicts come from the milatix logger: a handler collects every message and flags()
 * consumes them in order. Each test boots its own server with its own [integrity] settings.
 */
package com.milatix.server.integrity;

import static java.util.List.of;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milatix.TestServer;
import com.milatix.network.ModEntry;
import com.milatix.network.packet.IntegrityChallengePacket;
import com.milatix.network.packet.IntegrityReportPacket;
import com.milatix.network.packet.ModsBatchPacket;

import io.netty.buffer.Unpooled;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** IN1 and IN2: the challenge goes out on the channel, a client plays it back, the report is judged. */
class IntegrityTest {

    /**
     * Every challenge must arrive on this id, and every reply is sent on it.
     */
    static final ResourceLocation CHANNEL = new ResourceLocation("milatix", "main");
    /** Held so the logger (and the handler added to it) is not collected before the mod logs. */
    static final Logger LOG = Logger.getLogger("milatix");
    /**
     * A report that finds nothing, with gamma 1.0 and darkest light 0; answer uses only its
     * findings and computes the proof and samples itself.
     */
    static final IntegrityReportPacket CLEAN = report(of(), of(), of(), 1.0, 0, of(), of());

    @TempDir
    Path dir;
    /**
     * Filled by the log handler and read by the test, which can happen on different threads.
     */
    final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Index of the first log message flags() has not yet looked at.
     */
    int seen;
    /**
     * The create jar's path, set in boot; create and curios are both answered with its hash, and
     * every sample is read from it.
     */
    Path jar;

    /** Boots with the stand-in mods (one jar to hash) and this [integrity] config; waits for the seeding. */
    TestServer boot(String integrityToml) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/milatix-common.toml"), "[integrity]\n" + integrityToml);
        // Only getMessage is kept: the raw message text, with no level or formatting.
        LOG.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        TestServer t = new TestServer(dir, "create", "curios");
        // The owning file's path is where the bytes are read for hashing and sampling.
        jar = ModList.get().getModContainerById("create").get().getModInfo().getOwningFile().getFile().getFilePath();
        Path registry = dir.resolve("config/milatix/mod_registry.json"); // on disk before a test edits it
        // Ticks and sleeps, up to 2000 rounds of 10 ms, until the seed message for 3 mods is
        // logged and the registry file exists; if the rounds run out it returns anyway, and later
        // assertions fail instead.
        for (int i = 0; i < 2000 && (log.stream().noneMatch(s -> s.startsWith("[milatix] Mod registry seeded with 3"))
                || !Files.exists(registry)); i++) {
            t.ticks(1);
            Thread.sleep(10);
        }
        return t;
    }

    /** The flags raised since the last call, as "CHECK: detail". */
    List<String> flags() {
        List<String> out = new ArrayList<>();
        // Moves seen past every message, flagged or not, so each call returns only the flags
        // raised since the last call.
        for (; seen < log.size(); seen++) {
            String s = log.get(seen);
            // 13 is the length of " flagged for ", so only the check name and its detail remain.
            if (s.contains(" flagged for ")) out.add(s.substring(s.indexOf(" flagged for ") + 13));
        }
        return out;
    }

    static List<IntegrityChallengePacket> challenges(ServerPlayer p) {
        List<IntegrityChallengePacket> out = new ArrayList<>();
        // Every custom payload sent to the player is treated as a challenge, after asserting its
        // channel and a leading 0 byte.
        for (var c : p.f_8906_.sentOf(ClientboundCustomPayloadPacket.class)) {
            FriendlyByteBuf b = c.getData();
            assertEquals(CHANNEL, c.getIdentifier());
            assertEquals(0, b.readByte());
            out.add(IntegrityChallengePacket.decode(b));
        }
        return out;
    }

    static IntegrityReportPacket report(List<String> keys, List<String> packs, List<String> classes, double gamma,
            int light, List<String> modFindings, List<String> packFindings) {
        // Empty proof and no sample answers; answer fills both in from the challenge.
        return new IntegrityReportPacket("", keys, packs, classes, gamma, light, modFindings, packFindings, of());
    }

    static String sha(String algorithm, byte[] nonce, byte[] data) throws Exception {
        MessageDigest d = MessageDigest.getInstance(algorithm);
        // A null nonce gives a plain hash, used for jar hashes; otherwise the nonce is hashed
        // ahead of the data.
        if (nonce != null) d.update(nonce);
        return HexFormat.of().formatHex(d.digest(data));
    }

    /**
     * Plays the client mod on the last challenge: its mods one batch each (create and curios are the
     * server's jar, others made up), then the report with the proof and sample digests as LocalMods
     * defines them, or wrong ones when forged.
     */
    void answer(ServerPlayer p, boolean forged, IntegrityReportPacket r, String... mods) throws Exception {
        List<IntegrityChallengePacket> all = challenges(p);
        // Answers only the latest challenge, since each recheck adds a new one with its own nonce.
        IntegrityChallengePacket c = all.get(all.size() - 1);
        String jarSha = sha("SHA-512", null, Files.readAllBytes(jar));
        List<String> lines = new ArrayList<>();
        for (String id : mods) {
            // Mods other than create and curios get the fixed hash ab12, which matches no jar.
            String hash = id.equals("create") || id.equals("curios") ? jarSha : "ab12";
            // Each line is id:hash plus a newline, and the proof hashes the lines sorted; for
            // example, "curios", "create" becomes "create:…\ncurios:…\n", so the order the mods
            // are passed in does not matter.
            lines.add(id + ":" + hash + "\n");
            // One batch per mod, all sent before the report.
            send(p, 1, new ModsBatchPacket(of(new ModEntry(id, hash)))::encode);
        }
        lines.sort(null);
        List<IntegrityReportPacket.SampleAnswer> answers = new ArrayList<>();
        try (FileChannel ch = FileChannel.open(jar)) {
            for (var s : c.samples) {
                // The buffer is sized to the sample length; one read fills it unless the file ends
                // first.
                ByteBuffer bytes = ByteBuffer.allocate(s.length());
                // A forged answer reads one byte past the requested offset, so every sample digest
                // comes out wrong.
                ch.read(bytes, s.offset() + (forged ? 1 : 0));
                answers.add(new IntegrityReportPacket.SampleAnswer(s.modId(), sha("SHA-256", c.nonce, bytes.array())));
            }
        }
        // A forged proof hashes an extra x after the lines.
        String proof = sha("SHA-256", c.nonce, (String.join("", lines) + (forged ? "x" : "")).getBytes());
        // Keeps the given report's findings but puts in the proof and sample answers just
        // computed.
        send(p, 2, new IntegrityReportPacket(proof, r.keybinds, r.packs, r.foundClasses, r.gamma, r.darkestLight,
                r.modFindings, r.packFindings, answers)::encode);
    }

    static void send(ServerPlayer p, int discriminator, Consumer<FriendlyByteBuf> body) {
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        // The discriminator byte goes first, then the packet's own encoding.
        b.writeByte(discriminator);
        body.accept(b);
        p.f_8906_.handleCustomPayload(new ServerboundCustomPayloadPacket(CHANNEL, b));
    }

    @Test
    void honestClientRaisesNothingAndItsModsAreRecorded() throws Exception {
        String uuid;
        try (TestServer t = boot("")) {
            ServerPlayer alice = t.server.join("Alice");
            uuid = alice.m_20148_().toString();
            IntegrityChallengePacket c = challenges(alice).get(0);
            // A 32-byte nonce, and samples for exactly create, curios and milatix, all backed by
            // the one jar here.
            assertEquals(32, c.nonce.length);
            assertEquals(of("create", "curios", "milatix"), c.samples.stream().map(s -> s.modId()).sorted().toList());
            // The challenge also carries what the client should scan for: class names, watch
            // words, mod words and package prefixes.
            assertTrue(c.classes.contains("net.wurstclient.WurstClient") && c.watchWords.contains("freecam")
                    && c.modWords.contains("killaura") && c.packagePrefixes.contains("baritone"));
            // Mods are given in reverse order; the sort in answer still makes the proof match.
            answer(alice, false, CLEAN, "curios", "create");
            assertEquals(of(), flags());

            // A console recheck sends a second challenge with a different nonce.
            t.console("trident integrity recheck all");
            assertEquals(2, challenges(alice).size());
            assertFalse(Arrays.equals(c.nonce, challenges(alice).get(1).nonce));
        }
        // After close, the registry holds create's server hash, the single hash seen from a
        // client, and Alice under her UUID.
        JsonObject create = JsonParser.parseString(Files.readString(dir.resolve("config/milatix/mod_registry.json")))
                .getAsJsonObject().getAsJsonObject("mods").getAsJsonObject("create");
        String jarSha = sha("SHA-512", null, Files.readAllBytes(jar));
        assertEquals(jarSha, create.get("serverSha512").getAsString());
        assertEquals("[\"" + jarSha + "\"]", create.get("seenHashes").toString());
        assertEquals("Alice", create.getAsJsonObject("players").get(uuid).getAsString());
    }

    @Test
    void reportFaultsAreFlaggedByCheckNameAfterTheAdminsRegistryIsReloaded() throws Exception {
        try (TestServer t = boot("blockedAction = \"FLAG\"\n")) {
            ServerPlayer alice = t.server.join("Alice");
            String uuid = alice.m_20148_().toString();
            // Single quotes are turned into double quotes to make valid JSON. Alice is excused for
            // key.freecam, the BaritoneAPI class and Mine.zip, and is allowed badmod.
            Files.writeString(dir.resolve("config/milatix/mod_registry.json"), ("{'mods': {"
                    + "'evil': {'status': 'BLOCKED', 'enforcement': 'KICK', 'kickReason': 'No evil here.'},"
                    + "'badmod': {'status': 'BLOCKED', 'allowedPlayers': ['" + uuid + "']},"
                    + "'somemod': {'status': 'APPROVED'}},"
                    + "'excuses': {'" + uuid + "': ['key.freecam', 'baritone.api.BaritoneAPI', 'Mine.zip']}}")
                    .replace('\'', '"'));
            // Six mods: the three written here plus the three server mods seeded again.
            assertEquals(of("Mod registry reloaded (6 mods); server mods seeded again."),
                    t.console("trident integrity reload"));

            // Excused keys, classes and packs drop out, as do findings for the approved somemod
            // and the allowed badmod. Among the mods reported, only create has a sample, so only
            // its claim shows as forged. A pack finding Name|a|b|what reads back as a of b
            // textures or models, and gamma 5.0 exceeds the 1.00 limit.
            answer(alice, true, report(of("key.xray", "key.freecam"), of("XRay Ultimate.zip"),
                    of("net.wurstclient.WurstClient", "baritone.api.BaritoneAPI"), 5.0, 0,
                    of("S|cheaty|killaura", "S|somemod|aimbot", "S|badmod|reach"),
                    of("Clear|5|9|stone", "Faint|1|9|models:diamond_ore", "Mine.zip|9|9|dirt")), "create", "minimap");
            assertLinesMatch(of("INTEGRITY_PROOF: .*", "FORGED_MOD_HASH: claims 'create' .*",
                    "UNKNOWN_MOD: 1 unreviewed: minimap", "BLOCKED_KEYBIND: key.xray",
                    "BLOCKED_RESOURCE_PACK: XRay Ultimate.zip", "BLOCKED_CLASS: net.wurstclient.WurstClient",
                    "CHEAT_SIGNATURE: cheaty (killaura)",
                    "BLOCKED_RESOURCE_PACK: Clear makes stone see-through (5 of 9 ground textures)",
                    "SUSPECT_CLIENT: Faint replaces the block models of diamond_ore (1 of 9 ore/ground models): an x-ray pack",
                    "FULLBRIGHT: brightness 5.00 (max 1.00)"), flags());

            // Same unknown set, a blocked mod allowed for her, an approved one: only the bright light map.
            t.console("trident integrity recheck Alice");
            // With light 200 and no effect on Alice, only FULLBRIGHT is raised; the
            // already-reported minimap is not flagged again.
            answer(alice, false, report(of(), of(), of(), 1.0, 200, of(), of()), "create", "minimap", "badmod", "somemod");
            assertEquals(of("FULLBRIGHT: the darkest spot of their light map is 200 of 255 (max 128)"
                    + " and they have no night vision"), flags());

            // With this effect on Alice, the same darkest light of 200 raises no FULLBRIGHT flag
            // below.
            alice.addEffect(new MobEffectInstance(MobEffects.f_19611_, 2000));
            t.console("trident integrity recheck Alice");
            answer(alice, false, report(of(), of(), of(), 1.0, 200, of(), of()), "xrayclient", "evil", "minimap", "radar");
            // xrayclient is not in the written registry yet is flagged as blocked alongside evil,
            // and evil's KICK enforcement uses its kickReason as the disconnect message.
            assertEquals(of("BLOCKED_MOD: xrayclient, evil -> KICK", "UNKNOWN_MOD: 2 unreviewed: minimap, radar"), flags());
            assertEquals("No evil here.", alice.f_8906_.getDisconnectReason().getString());
        }
    }

    @Test
    void silenceIsRetriedThenFlaggedAndRechecksComeOnSchedule() throws Exception {
        // A 5 s timeout with one retry, and rechecks due after exactly one minute.
        try (TestServer t = boot("reportTimeoutSeconds = 5\nreportRetries = 1\nrecheckMinMinutes = 1\nrecheckMaxMinutes = 1\n")) {
            ServerPlayer alice = t.server.join("Alice");
            // The server's tick count at join, used to time the scheduled recheck from.
            int joined = t.server.m_129921_();
            List<String> flags = flags();
            // The timeout runs on real seconds, hence the sleeps: two tries of 5 s give the 10 to
            // 12 s the message allows.
            for (int i = 0; i < 800 && flags.isEmpty(); i++) {
                t.ticks(1);
                Thread.sleep(25);
                flags = flags();
            }
            assertLinesMatch(of("NO_INTEGRITY_REPLY: client did not answer the integrity check after 2 tries over 1[0-2]s"),
                    flags);
            List<IntegrityChallengePacket> sent = challenges(alice);
            assertEquals(2, sent.size());
            // The retry resends the first nonce rather than a new one.
            assertTrue(Arrays.equals(sent.get(0).nonce, sent.get(1).nonce));

            // Runs to 1180 ticks after join, just short of one minute at 20 ticks a second (1200),
            // so no third challenge yet; 40 more ticks pass the minute and a fresh one arrives.
            t.ticks(joined + 1180 - t.server.m_129921_());
            assertEquals(2, challenges(alice).size());
            t.ticks(40);
            assertEquals(3, challenges(alice).size());
            assertFalse(Arrays.equals(sent.get(0).nonce, challenges(alice).get(2).nonce));
        }
    }
}
