package com.milatix.server.integrity;

import com.milatix.config.TridentConfig;
import com.milatix.network.ModEntry;
import com.milatix.network.ModNetworking;
import com.milatix.network.packet.IntegrityChallengePacket;
import com.milatix.network.packet.IntegrityReportPacket;
import com.milatix.server.detect.Action;
import com.milatix.server.detect.Check;
import com.milatix.server.detect.CheckSettings;
import com.milatix.server.detect.FlagService;
import com.milatix.server.diag.DiagLog;
import com.milatix.util.Guard;
import com.milatix.util.Names;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.minecraft.Util;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client integrity checking, server side.
 *
 * <ol>
 *   <li>When a player logs in, the server sends a fresh challenge: a nonce, the list of client
 *       class names to scan, a few jar sample requests and the cheat signatures to look for.</li>
 *   <li>The mod answers with its full mod list plus what it found, a proof tying that list to the
 *       nonce, and a few byte-samples of the jars it actually read.</li>
 *   <li>The server re-hashes those sample ranges from the jars it holds and compares. A mismatch
 *       means the client reported another copy's honest hash while running modified code: a flag.</li>
 *   <li>The reported mod list is recorded for that player in the mod registry.</li>
 * </ol>
 *
 * <p>A player who never answers within the configured timeout and retries is flagged.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class IntegrityService {

    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Bytes per jar sample; jars shorter than twice this are never sampled.
     */
    private static final int SAMPLE_LEN = 4096;
    private static final int MAX_SAMPLES_REQUESTED = 6;
    /**
     * Caps the entries kept per pending challenge so a client cannot grow server memory without
     * bound.
     */
    private static final int MAX_MODS_PER_PLAYER = 2000;

    /**
     * One outstanding challenge. The packet is kept for retransmission, and mods fill in from
     * batches until the report arrives.
     */
    private static final class Pending {
        final byte[] nonce;
        final long firstSentMillis = System.currentTimeMillis();
        /**
         * Reset on each retry, while firstSentMillis stays fixed for the total wait shown in
         * flags.
         */
        long sentMillis = firstSentMillis;
        int attempts = 1;
        IntegrityChallengePacket packet;
        final List<IntegrityChallengePacket.SampleRequest> samples;
        final Map<String, ModEntry> mods = new LinkedHashMap<>();

        Pending(byte[] nonce, List<IntegrityChallengePacket.SampleRequest> samples) {
            this.nonce = nonce;
            this.samples = samples;
        }
    }

    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /**
     * Per player: the unknown mod set the last UNKNOWN_MOD report was based on. A player adds a mod
     * and stays connected: one flag. They remove it or leave and rejoin: it changes again.
     */
    private static final Map<UUID, String> LAST_UNKNOWN = new HashMap<>();
    /**
     * Empty until background hashing finishes; challenges sent before then carry no sample
     * requests.
     */
    private static volatile List<LocalMods.Mod> serverMods = List.of();

    private IntegrityService() {
    }

    /** Hash the server's copies of the jars in the background once the server is up. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        Guard.run("IntegrityService.onServerStarted", () -> onServerStartedSafely(event));
    }

    private static void onServerStartedSafely(ServerStartedEvent event) {
        final var server = event.getServer();
        // Hashing runs off the server thread; only the registry seeding is handed back to it.
        Util.m_183991_().execute(() -> {
            var mods = LocalMods.collect();
            serverMods = mods;
            // Seed the registry on the server thread once the hashing is done.
            server.execute(() -> ModRegistry.seedServerMods(mods));
            LOGGER.info("[milatix] Hashed " + mods.size() + " server-side mod jar(s) for client integrity checks.");
        });
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Guard.run("IntegrityService.onLogin", () -> onLoginSafely(event));
    }

    private static void onLoginSafely(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !TridentConfig.INTEGRITY_ENABLED.get()) {
            return;
        }
        var server = player.m_20194_();
        // The integrated-server owner is never challenged.
        if (server == null || server.m_7779_(player.m_36316_())) {
            return; // singleplayer host: no challenge
        }
        sendChallenge(player);
        scheduleNextCheck(player);
    }

    private static void sendChallenge(ServerPlayer player) {
        byte[] nonce = new byte[32];
        RANDOM.nextBytes(nonce);
        List<IntegrityChallengePacket.SampleRequest> samples = pickSamples();
        // Stored before sending so a reply that arrives quickly finds the pending entry.
        PENDING.put(player.m_20148_(), new Pending(nonce, samples));

        List<String> classes = new ArrayList<>();
        for (String c : TridentConfig.BLOCKED_CLASSES.get()) {
            classes.add(c);
        }
        IntegrityChallengePacket packet = new IntegrityChallengePacket(nonce, classes, samples, CheatWords.keybindWords(),
                CheatWords.modWords(), CheatWords.packagePrefixes(),
                TridentConfig.SCAN_MOD_CONTENTS.get(), TridentConfig.SCAN_PACKS.get());
        // Attached after creation so the timeout loop can resend the exact same nonce and samples.
        PENDING.get(player.m_20148_()).packet = packet;
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Guard.run("IntegrityService.onLogout", () -> onLogoutSafely(event));
    }

    private static void onLogoutSafely(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears all per-player state, so a rejoin starts with a fresh unknown-mod baseline and
        // schedule.
        PENDING.remove(event.getEntity().m_20148_());
        NEXT_CHECK_TICK.remove(event.getEntity().m_20148_());
        LAST_UNKNOWN.remove(event.getEntity().m_20148_());
    }

    /** Re-seed the registry with the server-side mod set. */
    public static void reseedServerMods() {
        ModRegistry.seedServerMods(serverMods);
    }

    /** Challenge one player now. */
    public static void rechallenge(ServerPlayer player) {
        if (!TridentConfig.INTEGRITY_ENABLED.get()) {
            return;
        }
        var server = player.m_20194_();
        if (server == null || server.m_7779_(player.m_36316_())) {
            return; // singleplayer host: no challenge
        }
        // An outstanding challenge is not replaced, since that would change the nonce under a
        // reply already in flight.
        if (!PENDING.containsKey(player.m_20148_())) {
            sendChallenge(player);
        }
        scheduleNextCheck(player);
    }

    /** Challenge every online player now. */
    public static void rechallengeAll(MinecraftServer server) {
        // Forget every schedule; challenged players get a fresh one below.
        NEXT_CHECK_TICK.clear();
        if (!TridentConfig.INTEGRITY_ENABLED.get()) {
            return;
        }
        for (var player : server.m_6846_().m_11314_()) {
            if (server.m_7779_(player.m_36316_())) {
                continue; // singleplayer host: no challenge
            }
            if (!PENDING.containsKey(player.m_20148_())) {
                sendChallenge(player);
            }
            scheduleNextCheck(player);
        }
    }

    private static final Map<UUID, Integer> NEXT_CHECK_TICK = new HashMap<>();

    private static void scheduleNextCheck(ServerPlayer player) {
        // Min and max are reordered, so swapped config values still give a valid range.
        int min = Math.min(TridentConfig.RECHECK_MIN_MINUTES.get(), TridentConfig.RECHECK_MAX_MINUTES.get());
        int max = Math.max(TridentConfig.RECHECK_MIN_MINUTES.get(), TridentConfig.RECHECK_MAX_MINUTES.get());
        // Uniform in [min, max) minutes, converted at 20 ticks per second; e.g. 10–20 minutes
        // gives 12000–24000 ticks ahead.
        double minutes = min + RANDOM.nextDouble() * (max - min);
        NEXT_CHECK_TICK.put(player.m_20148_(),
                player.m_20194_().m_129921_() + (int) (minutes * 60.0 * 20.0));
    }

    // ---- server tick ----------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        Guard.run("IntegrityService.onServerTick", () -> onServerTickSafely(event));
    }

    private static void onServerTickSafely(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        int tick = event.getServer().m_129921_();
        // Runs once per second (every 20th tick) to keep the per-tick cost low.
        if (tick % 20 != 0) {
            return;
        }

        // Periodic re-checks: the same challenge machinery, on a jittered schedule.
        if (TridentConfig.INTEGRITY_ENABLED.get() && TridentConfig.RECHECK_ENABLED.get()) {
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                Integer due = NEXT_CHECK_TICK.get(player.m_20148_());
                if (due != null && tick >= due) {
                    // An outstanding challenge is already that player's next check.
                    if (!PENDING.containsKey(player.m_20148_())) {
                        sendChallenge(player);
                    }
                    scheduleNextCheck(player);
                }
            }
        }

        if (PENDING.isEmpty()) {
            return;
        }
        long limit = TridentConfig.REPORT_TIMEOUT_SECONDS.get() * 1000L;
        long now = System.currentTimeMillis();
        var it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // The timeout is wall-clock time since the last send, so server lag does not stretch
            // it.
            if (now - e.getValue().sentMillis < limit) {
                continue;
            }
            ServerPlayer player = event.getServer().m_6846_().m_11259_(e.getKey());
            Pending waiting = e.getValue();
            // Retransmit up to the configured number of retries before the flag, so a
            // lost packet does not accuse anyone.
            if (player != null && waiting.packet != null
                    && waiting.attempts <= TridentConfig.REPORT_RETRIES.get()) {
                waiting.attempts++;
                waiting.sentMillis = now;
                if (DiagLog.on()) {
                    DiagLog.event("integrity_retry", "player", DiagLog.player(player),
                            "attempt", waiting.attempts, "modsReceived", waiting.mods.size());
                }
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), waiting.packet);
                continue;
            }
            it.remove();
            if (player != null) {
                if (DiagLog.on()) {
                    DiagLog.event("integrity_timeout", "player", DiagLog.player(player),
                            "waitedMs", now - waiting.firstSentMillis,
                            "modsReceived", waiting.mods.size(), "attempts", waiting.attempts);
                }
                FlagService.report(player, "NO_INTEGRITY_REPLY",
                        "client did not answer the integrity check after " + waiting.attempts
                        + " tries over " + (now - waiting.firstSentMillis) / 1000 + "s",
                        TridentConfig.NO_REPLY_ACTION.get());
            }
        }
    }

    // ---- packet handling ------------------------------------------------

    public static void onModsBatch(ServerPlayer player, List<ModEntry> batch) {
        Pending p = PENDING.get(player.m_20148_());
        if (p == null) {
            return;
        }
        for (ModEntry e : batch) {
            // Later batches past the cap are ignored. A repeated modId replaces the earlier entry.
            if (p.mods.size() >= MAX_MODS_PER_PLAYER) {
                break;
            }
            p.mods.put(e.modId(), e);
        }
    }

    public static void onReport(ServerPlayer player, IntegrityReportPacket report) {
        // Removed first, so a duplicate or late report finds nothing and is ignored.
        Pending p = PENDING.remove(player.m_20148_());
        if (p == null) {
            return; // not awaited
        }
        String name = player.m_36316_().getName();
        Action blockedAction = TridentConfig.BLOCKED_ACTION.get();

        List<String> lines = new ArrayList<>();
        for (ModEntry e : p.mods.values()) {
            lines.add(e.modId() + ":" + e.sha512());
        }
        // Sorted so the proof does not depend on batch arrival order; the client must hash the
        // same sorted "id:sha512" lines.
        Collections.sort(lines);
        if (!LocalMods.proof(p.nonce, lines).equals(report.proof)) {
            FlagService.report(player, "INTEGRITY_PROOF",
                    "reported mod list does not match its own proof (modified client or lost packets)",
                    blockedAction);
        }

        verifySamples(player, p, report, blockedAction);

        List<String> blocked = blockedFor(player.m_20148_().toString(), p.mods.values());
        List<String> unknown = new ArrayList<>();
        for (ModEntry e : p.mods.values()) {
            if ("UNREVIEWED".equals(ModRegistry.effectiveStatus(e))) {
                unknown.add(e.modId());
            }
        }
        ModRegistry.observe(player.m_20148_().toString(), name, new ArrayList<>(p.mods.values()));

        if (!blocked.isEmpty()) {
            reportBlocked(player, blocked, blockedAction);
        }
        // UNKNOWN_MOD is reported when the player's set of unknown mods *changes*, not on every
        // challenge: a player who adds one mod and stays connected gets one flag, not one per
        // re-check. The whole set is listed (abbreviated).
        List<String> unknownSorted = new ArrayList<>(unknown);
        Collections.sort(unknownSorted);
        String unknownKey = String.join(",", unknownSorted);
        // put returns the previous key. A first report or any change in the set counts as a
        // change, including a change to empty, which is recorded without a flag.
        boolean unknownChanged = !unknownKey.equals(LAST_UNKNOWN.put(player.m_20148_(), unknownKey));
        if (!unknown.isEmpty() && unknownChanged) {
            FlagService.report(player, "UNKNOWN_MOD",
                    unknown.size() + " unreviewed: " + abbreviate(unknown),
                    TridentConfig.UNKNOWN_MOD_ACTION.get());
        }
        String uuid = player.m_20148_().toString();

        List<String> badKeybinds = ModRegistry.notExcused(uuid, matching(report.keybinds));
        if (!badKeybinds.isEmpty()) {
            FlagService.report(player, "BLOCKED_KEYBIND", abbreviate(badKeybinds), blockedAction);
        }
        PlayerPacks.set(player.m_20148_().toString(), report.packs);
        List<String> badPacks = ModRegistry.notExcused(uuid, matching(report.packs));
        if (DiagLog.on()) {
            DiagLog.event("integrity_report", "player", DiagLog.player(player),
                    "latencyMs", System.currentTimeMillis() - p.firstSentMillis,
                    "mods", p.mods.size(), "blocked", blocked, "unknown", unknown,
                    "keybindHits", badKeybinds,
                    "packCount", report.packs.size(), "packHits", badPacks,
                    "foundClasses", report.foundClasses,
                    "gamma", report.gamma, "darkestLight", report.darkestLight,
                    "modFindings", report.modFindings, "packFindings", report.packFindings,
                    "sampleAnswers", report.sampleAnswers.size());
        }

        if (!badPacks.isEmpty()) {
            FlagService.report(player, "BLOCKED_RESOURCE_PACK", abbreviate(badPacks), blockedAction);
        }
        List<String> badClasses = ModRegistry.notExcused(uuid, report.foundClasses);
        if (!badClasses.isEmpty()) {
            FlagService.report(player, "BLOCKED_CLASS", abbreviate(badClasses), blockedAction);
        }
        judgeContent(player, uuid, report, blockedAction);

        if (CheckSettings.enabled(Check.FULLBRIGHT)) {
            // A gamma option above the limit flags by itself; the light-map test is used only when
            // the option looks normal.
            boolean optionHigh = report.gamma > TridentConfig.MAX_GAMMA.get();
            // A bright light map is exempt while the player has night vision.
            boolean lit = report.darkestLight > TridentConfig.MAX_DARKEST_LIGHT.get()
                    && !player.m_21023_(MobEffects.f_19611_);
            if (optionHigh) {
                FlagService.report(player, "FULLBRIGHT",
                        String.format(Locale.ROOT, "brightness %.2f (max %.2f)",
                                report.gamma, TridentConfig.MAX_GAMMA.get()),
                        blockedAction);
            } else if (lit) {
                FlagService.report(player, "FULLBRIGHT",
                        "the darkest spot of their light map is " + report.darkestLight
                                + " of 255 (max " + TridentConfig.MAX_DARKEST_LIGHT.get()
                                + ") and they have no night vision",
                        blockedAction);
            }
        }
    }

    /**
     * Content findings from the mod. Cheat signatures marked strong are reported by themselves; pack
     * patterns come with their numbers and only turn strong when the threshold is crossed. Approved
     * mods and mods allowed for the player are skipped.
     */
    private static void judgeContent(ServerPlayer player, String uuid, IntegrityReportPacket report,
            Action blockedAction) {
        List<String> strong = new ArrayList<>();
        List<String> weak = new ArrayList<>();
        for (String finding : report.modFindings) {
            // Mod findings are "S-or-other|modId|detail". The split limit keeps any '|' inside the
            // detail. Malformed entries are skipped.
            String[] parts = finding.split("\\|", 3);
            if (parts.length < 3) {
                continue;
            }
            String modId = parts[1];
            ModRecord record = ModRegistry.get(modId);
            // Approved mods and mods allowed for this player raise no signature flag.
            if ((record != null && "APPROVED".equals(record.status)) || ModRegistry.isAllowed(modId, uuid)) {
                continue;
            }
            (("S".equals(parts[0])) ? strong : weak).add(modId + " (" + parts[2] + ")");
        }
        if (!strong.isEmpty()) {
            FlagService.report(player, "CHEAT_SIGNATURE", abbreviate(strong), blockedAction);
        }

        List<String> strongPacks = new ArrayList<>();
        for (String finding : report.packFindings) {
            // Pack findings are "pack|hidden|checked|detail". Unparseable counts drop the finding
            // rather than guessing.
            String[] parts = finding.split("\\|", 4);
            if (parts.length < 4) {
                continue;
            }
            if (ModRegistry.excused(uuid, parts[0])) {
                continue;
            }
            int hidden;
            int checked;
            try {
                hidden = Integer.parseInt(parts[1]);
                checked = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            // A "models:" prefix (7 characters) marks replaced block models; otherwise the detail
            // names textures made see-through.
            String text = parts[3].startsWith("models:")
                    ? parts[0] + " replaces the block models of " + parts[3].substring(7)
                            + " (" + hidden + " of " + checked + " ore/ground models): an x-ray pack"
                    : parts[0] + " makes " + parts[3] + " see-through (" + hidden + " of "
                            + checked + " ground textures)";
            (hidden >= TridentConfig.PACK_TRANSPARENT_STRONG.get() ? strongPacks : weak).add(text);
        }
        if (!strongPacks.isEmpty()) {
            FlagService.report(player, "BLOCKED_RESOURCE_PACK", abbreviate(strongPacks), blockedAction);
        }
        // Weak findings are only ever flagged, never acted on.
        if (!weak.isEmpty()) {
            FlagService.report(player, "SUSPECT_CLIENT", abbreviate(weak), Action.FLAG);
        }
    }

    /** Blocked mods in the list that are not allowed for this player. */
    public static List<String> blockedFor(String playerUuid, Collection<ModEntry> mods) {
        List<String> blocked = new ArrayList<>();
        for (ModEntry e : mods) {
            if (!"BLOCKED".equals(ModRegistry.effectiveStatus(e))
                    || ModRegistry.isAllowed(e.modId(), playerUuid)) {
                continue;
            }
            blocked.add(e.modId());
        }
        return blocked;
    }

    /** One blocked-mod report carrying the strongest enforcement any blocked mod on the list asks for. */
    private static void reportBlocked(ServerPlayer player, List<String> blockedIds, Action fallback) {
        Action strongest = null;
        ModRecord decisive = null;
        for (String id : blockedIds) {
            ModRecord r = ModRegistry.get(id);
            Action eff = fallback;
            // A per-mod enforcement overrides the config action unless it is "DEFAULT" or not a
            // valid Action name, which fall back.
            if (r != null && r.enforcement != null && !r.enforcement.equals("DEFAULT")) {
                try {
                    eff = Action.valueOf(r.enforcement);
                } catch (IllegalArgumentException ignored) {
                }
            }
            // Relies on Action declaration order running from weakest to strongest. On a tie the
            // first mod keeps the decision.
            if (strongest == null || eff.ordinal() > strongest.ordinal()) {
                strongest = eff;
                decisive = r;
            }
        }
        String names = String.join(", ", blockedIds);
        String message = null;
        if (strongest == Action.KICK || strongest == Action.BAN) {
            // the custom kick reason wins when the decisive mod has one set
            String custom = decisive != null && decisive.kickReason != null ? decisive.kickReason.trim() : "";
            message = !custom.isEmpty() ? custom
                    : strongest == Action.BAN
                    ? "Banned: you joined with a blocked mod (" + names + ")."
                    : "You cannot join with the mod " + names + ". Remove it and rejoin.";
        }
        FlagService.report(player, "BLOCKED_MOD", names, strongest, message);
    }

    private static void verifySamples(ServerPlayer player, Pending p,
                                      IntegrityReportPacket report, Action action) {
        Map<String, LocalMods.Mod> byId = new HashMap<>();
        for (LocalMods.Mod m : serverMods) {
            byId.put(m.modId(), m);
        }
        Map<String, String> answers = new HashMap<>();
        for (IntegrityReportPacket.SampleAnswer a : report.sampleAnswers) {
            answers.put(a.modId(), a.digest());
        }

        for (IntegrityChallengePacket.SampleRequest req : p.samples) {
            LocalMods.Mod serverMod = byId.get(req.modId());
            ModEntry clientMod = p.mods.get(req.modId());
            // Sampling only binds when the client claims the exact hash the server holds.
            if (serverMod == null || clientMod == null
                    || !serverMod.sha512().equals(clientMod.sha512())) {
                continue;
            }
            String expected = LocalMods.sampleDigest(serverMod.path(), p.nonce, req.offset(), req.length());
            if (expected.isEmpty()) {
                continue; // the server's own jar could not be hashed: no verdict
            }
            // A missing answer compares as "" against a non-empty expected digest and so is
            // flagged.
            String got = answers.getOrDefault(req.modId(), "");
            if (!expected.equals(got)) {
                FlagService.report(player, "FORGED_MOD_HASH",
                        "claims '" + req.modId() + "' with the server's exact hash "
                        + "but could not produce the file's bytes", action);
            }
        }
    }

    private static List<IntegrityChallengePacket.SampleRequest> pickSamples() {
        List<LocalMods.Mod> candidates = new ArrayList<>();
        for (LocalMods.Mod m : serverMods) {
            // File size is read again below; a jar that changed in between could give an offset
            // outside the file.
            if (LocalMods.fileSize(m.path()) >= SAMPLE_LEN * 2L) {
                candidates.add(m);
            }
        }
        Collections.shuffle(candidates, RANDOM);
        List<IntegrityChallengePacket.SampleRequest> result = new ArrayList<>();
        for (LocalMods.Mod m : candidates) {
            if (result.size() >= MAX_SAMPLES_REQUESTED) {
                break;
            }
            long size = LocalMods.fileSize(m.path());
            // The offset lies in [0, size - SAMPLE_LEN), so a full sample fits; e.g. a 10000-byte
            // jar gives offsets below 5904.
            long offset = (long) (RANDOM.nextDouble() * (size - SAMPLE_LEN));
            result.add(new IntegrityChallengePacket.SampleRequest(m.modId(), offset, SAMPLE_LEN));
        }
        return result;
    }

    /** Values matching a keybind signature word (used for keybinds and packs). */
    public static List<String> matching(List<String> values) {
        List<String> hits = new ArrayList<>();
        // Keybinds and packs are both matched against the keybind word list.
        List<String> words = CheatWords.keybindWords();
        for (String v : values) {
            if (Names.firstMatch(v, words) != null) {
                hits.add(v);
            }
        }
        return hits;
    }

    private static String abbreviate(List<String> items) {
        // Shows at most 8 items; e.g. 11 items print the first 8 and then " (+3 more)".
        int shown = Math.min(items.size(), 8);
        String s = String.join(", ", items.subList(0, shown));
        return items.size() > shown ? s + " (+" + (items.size() - shown) + " more)" : s;
    }
}
