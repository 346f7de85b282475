/*
 * Records diagnostics as JSON lines. Callers build events through event or sampled, which
 * serialize them at once and offer them to a bounded queue, and a single daemon writer thread
 * drains that queue into a session file, opening a new part file once a size threshold is reached.
 * enable and disable start and stop that thread, and they persist the on/off flag through a
 * debounced writer that onServerStarted reads back on the next start. Forge handlers stamp the
 * current tick, log join and leave, and emit a periodic tick_stats heartbeat from the per-handler
 * timings gathered by time(). The builders player, near and environment turn game state into JSON
 * and report a runtime failure as an error property instead of throwing.
 */
package com.milatix.server.diag;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milatix.compat.VoiceStats;
import com.milatix.config.TridentConfig;
import com.milatix.server.SpectateSession;
import com.milatix.server.StaffAccess;
import com.milatix.server.detect.Action;
import com.milatix.server.detect.Check;
import com.milatix.server.detect.CheckSettings;
import com.milatix.server.detect.ExemptionTracker;
import com.milatix.server.detect.MovementCheck;
import com.milatix.server.persist.DebouncedWriter;
import com.milatix.server.staff.Rank;
import com.milatix.util.Guard;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * A structured diagnostic log: a JSON-lines file Trident writes while
 * diagnostics are on. One JSON object per line, flushed promptly, so the file
 * stays readable while it is being written.
 *
 * OFF by default -- a fresh install writes nothing extra at all. When turned
 * on, events go through a queue drained by ONE background thread, so the file
 * write never blocks the server tick. Turn it on with {@code /trident diag on}
 * and off with {@code /trident diag off} -- the state is kept in
 * {@code diagnostics.json} so a restart does not silently turn it off.
 *
 * Everything it records is built through {@link #event}: called when off, it
 * returns after a single volatile read.
 *
 * NOTE: when ON, the file contains player names, UUIDs, positions and aiming
 * details, so an admin should know what the file holds before turning it on.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class DiagLog {

    /**
     * Serves as both the sink for warnings and info lines and, while diagnostics are on, the
     * source that LOG_BRIDGE copies into the stream.
     */
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withZone(ZoneId.systemDefault());

    /**
     * 25 * 1024 * 1024 = 26,214,400. writeLoop compares this against the characters it has written
     * to the current part, not against the size of the file on disk.
     */
    private static final long ROTATE_BYTES = 25L * 1024 * 1024;
    /**
     * pruneOldFiles deletes files until fewer than this many remain, so the new session file
     * brings the count back to exactly this number.
     */
    private static final int KEEP_FILES = 12;

    /** How often (in server ticks) the tick_stats heartbeat is written: 200 = every 10 s. */
    private static final int STATS_INTERVAL_TICKS = 200;

    /** Fast check point — volatile, read on every tick of the whole server. */
    private static volatile boolean enabled;
    /**
     * Set from the server on each END tick and once in enable, and copied into every event's
     * "tick" field. Between updates, events from other threads carry the last value set.
     */
    private static volatile int currentTick;

    /**
     * Capacity is 100,000 serialized lines. event uses a non-blocking offer, so a full queue loses
     * the event and counts it in DROPPED instead of stalling the caller.
     */
    private static final BlockingQueue<String> QUEUE = new ArrayBlockingQueue<>(100_000);
    /**
     * DROPPED and WRITTEN are reset by startWriter, so both counts cover only the current session.
     */
    private static final AtomicLong DROPPED = new AtomicLong();
    private static final AtomicLong WRITTEN = new AtomicLong();
    /**
     * Also acts as the stop signal: writeLoop keeps running only while this still points at its
     * own thread, or while lines remain queued.
     */
    private static volatile Thread writer;
    /**
     * Written by enable and replaced by the writer thread on each rotation. status reads it to
     * report the file currently being filled.
     */
    private static volatile Path currentFile;
    /**
     * Holds the text of the most recent exception from event or writeLoop. A later error replaces
     * the earlier one.
     */
    private static volatile String lastError = "";

    /** Per-handler timing: calls, total ns, worst ns since the last tick_stats. */
    private static final class Timing {
        /**
         * All three fields are read and changed only inside synchronized (this Timing) blocks, in
         * time() and stats(), so each update and each read-and-reset stays consistent.
         */
        long count;
        long totalNanos;
        long maxNanos;
    }

    /**
     * Entries are never removed, so a handler name that ever reported stays listed, with zero
     * counts after a reset.
     */
    private static final Map<String, Timing> TIMINGS = new ConcurrentHashMap<>();

    /** Time of the last sampled event, keyed by the caller's key. */
    private static final Map<String, Long> LAST_SAMPLED = new ConcurrentHashMap<>();

    /**
     * Assigned in both enable and onServerStarted, so the STATE supplier has a path even when the
     * server starts with diagnostics off.
     */
    private static Path stateFile;
    /** Persists the ON/OFF choice to diagnostics.json. */
    private static final DebouncedWriter STATE =
            new DebouncedWriter(() -> stateFile, () -> "{\"enabled\": " + enabled + "}");

    private DiagLog() {}

    /**
     * While diagnostics are on, this handler receives every record logged
     * through the "milatix" logger and writes it to the structured stream
     * as a "log" event.
     */
    private static final Handler LOG_BRIDGE = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // A record with a null message produces no event. The enabled check also covers
            // records that arrive after disable but before the handler is removed.
            if (!enabled || record == null || record.getMessage() == null) {
                return;
            }
            // The thrown exception is reduced to its toString, so stack traces never reach the
            // stream.
            event("log",
                    "level", record.getLevel().getName(),
                    "message", record.getMessage(),
                    "error", record.getThrown() == null ? null : record.getThrown().toString());
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };

    /** True while diagnostics are recording. */
    public static boolean on() {
        return enabled;
    }

    /** The folder diagnostics files live in (created on demand). */
    public static Path directory() {
        // Only builds the path. enable creates the folder before the first file is opened in it.
        return FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("diagnostics");
    }

    /** Turn diagnostics on, remember that, and open a new session file. */
    public static synchronized void enable(MinecraftServer server, String by) {
        // Calling this twice leaves the first session running. synchronized keeps enable and
        // disable from interleaving.
        if (enabled) {
            return;
        }
        stateFile = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("diagnostics.json");
        try {
            Files.createDirectories(directory());
            // Pruning runs before the new name is chosen, so it can only remove earlier sessions
            // and their part files.
            pruneOldFiles();
            // The stamp has second resolution (for example session-20240101-120000.jsonl), which
            // also makes lexical order match time order for pruneOldFiles.
            currentFile = directory().resolve("session-" + STAMP.format(Instant.now()) + ".jsonl");
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "[milatix] could not start diagnostics", e);
            // On failure enabled stays false and nothing is persisted, so the state file keeps its
            // previous value.
            return;
        }
        // enabled must be true before the session_start event below, because event returns
        // immediately while it is false. startWriter clears the queue first, so this event is not
        // lost.
        enabled = true;
        // markDirty comes after the flag change because the STATE supplier formats whatever
        // enabled holds when it runs.
        STATE.markDirty();
        startWriter();
        LOGGER.addHandler(LOG_BRIDGE);
        if (server != null) {
            currentTick = server.m_129921_();
        }
        event("session_start", "by", by, "environment", environment(server));
        LOGGER.info("[milatix] Diagnostics ON by " + by + " -> " + currentFile);
    }

    /** Turn diagnostics off, remember that, and close the stream. */
    public static synchronized void disable(String by) {
        if (!enabled) {
            return;
        }
        // session_end is queued while enabled is still true, since event would drop it afterwards.
        // The writer then drains it before exiting.
        event("session_end", "by", by, "dropped", DROPPED.get(), "written", WRITTEN.get());
        enabled = false;
        LOGGER.removeHandler(LOG_BRIDGE);
        STATE.markDirty();
        // Blocks the calling thread for up to three seconds while the writer finishes the
        // remaining queue.
        stopWriter();
        LOGGER.info("[milatix] Diagnostics OFF by " + by);
    }

    /** One line describing the current state, for the command. */
    public static String status() {
        if (!enabled) {
            return "Diagnostics are OFF. Turn them on with /trident diag on.";
        }
        // If currentFile is missing or unreadable, the size is reported as 0 rather than failing
        // the command.
        long size = 0L;
        try {
            if (currentFile != null && Files.exists(currentFile)) {
                size = Files.size(currentFile);
            }
        } catch (IOException ignored) {
        }
        // Integer division truncates the size, so 5,000 bytes shows as 4 KB. The dropped count
        // appears only when it is above zero.
        return "Diagnostics are ON, writing to " + currentFile + " ("
                + size / 1024 + " KB, " + WRITTEN.get() + " events"
                + (DROPPED.get() > 0 ? ", " + DROPPED.get() + " dropped" : "") + ").";
    }

    private static void pruneOldFiles() throws IOException {
        try (Stream<Path> files = Files.list(directory())) {
            // Only .jsonl files count, so diagnostics.json and other files in the folder are never
            // deleted.
            List<Path> sessions = new ArrayList<>(files
                    .filter(p -> p.getFileName().toString().endsWith(".jsonl"))
                    .toList());
            sessions.sort(Comparator.comparing(p -> p.getFileName().toString()));
            // The oldest names sort first. With 14 session files, the first three are deleted, 11
            // remain, and the new file makes 12.
            while (sessions.size() >= KEEP_FILES) {
                Files.deleteIfExists(sessions.remove(0));
            }
        }
    }

    private static void startWriter() {
        // Clearing the queue discards any lines that were offered after a previous stop, so a new
        // session starts empty.
        QUEUE.clear();
        DROPPED.set(0L);
        WRITTEN.set(0L);
        writer = new Thread(DiagLog::writeLoop, "milatix-diagnostics");
        // As a daemon, the writer thread cannot by itself keep the JVM running at shutdown.
        writer.setDaemon(true);
        writer.start();
    }

    private static void stopWriter() {
        Thread t = writer;
        // Clearing the field before joining is what tells writeLoop to finish once the queue runs
        // dry.
        writer = null;
        if (t != null) {
            try {
                // writeLoop notices the stop only after a 500 ms poll finds nothing, so the join
                // usually takes at least that long. After three seconds the caller moves on while
                // the thread keeps draining.
                t.join(3000);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag for the caller, since the exception is swallowed
                // here.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void writeLoop() {
        // Reads the file chosen by enable once. From then on the local variable follows rotations,
        // and currentFile is updated to match.
        Path file = currentFile;
        BufferedWriter out = null;
        try {
            out = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            long size = 0L;
            int part = 1;
            while (true) {
                // The timed poll lets an idle loop flush its output and check for a stop request
                // about twice a second, instead of blocking forever.
                String line = QUEUE.poll(500, TimeUnit.MILLISECONDS);
                if (line == null) {
                    // Flushing on every idle poll keeps the file at most about half a second
                    // behind the queue while traffic is quiet.
                    out.flush();
                    // Exit once disable() cleared writer and the queue is empty.
                    if (writer != Thread.currentThread() && QUEUE.isEmpty()) {
                        return;
                    }
                    continue;
                }
                out.write(line);
                out.write('\n');
                // Counts characters plus the newline, not encoded bytes, so multi-byte text makes
                // a part somewhat larger than ROTATE_BYTES.
                size += line.length() + 1;
                WRITTEN.incrementAndGet();
                if (size >= ROTATE_BYTES) {
                    out.close();
                    part++;
                    // The regex strips an existing -partN suffix together with .jsonl.
                    // session-X.jsonl becomes session-X-part2.jsonl, and session-X-part2.jsonl
                    // becomes session-X-part3.jsonl.
                    file = file.resolveSibling(file.getFileName().toString()
                            .replaceAll("(-part\\d+)?\\.jsonl$", "") + "-part" + part + ".jsonl");
                    currentFile = file;
                    out = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    size = 0L;
                }
            }
        } catch (IOException | InterruptedException e) {
            // Any I/O failure or interrupt ends the thread. While enabled stays true, later events
            // keep filling the queue until offers start failing and DROPPED grows.
            lastError = String.valueOf(e);
            LOGGER.log(Level.WARNING, "[milatix] diagnostics writer stopped", e);
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Queue one event. Arguments are name/value pairs: {@code event("joined", "player", p, "side", "server")}. */
    public static void event(String type, Object... keysAndValues) {
        // The only work done while off is this volatile read, which lets hot paths call event
        // freely.
        if (!enabled) {
            return;
        }
        try {
            JsonObject o = new JsonObject();
            // "t", "tick" and "type" are added first. A caller key with the same name replaces
            // them, because JsonObject.add overwrites.
            o.addProperty("t", Instant.now().toString());
            o.addProperty("tick", currentTick);
            o.addProperty("type", type);
            // The condition i + 1 < length silently ignores a trailing key that has no value. Keys
            // are turned into strings with String.valueOf.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                o.add(String.valueOf(keysAndValues[i]), json(keysAndValues[i + 1]));
            }
            // Serialization happens here on the caller's thread, so later changes to the passed
            // objects do not affect the queued line.
            if (!QUEUE.offer(GSON.toJson(o))) {
                DROPPED.incrementAndGet();
            }
        } catch (RuntimeException e) {
            lastError = String.valueOf(e);
        }
    }

    /**
     * Rate-limited event: at most {@code perSecond} events for this key per
     * second.
     */
    public static void sampled(String key, int perSecond, String type, Object... keysAndValues) {
        if (!enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = LAST_SAMPLED.get(key);
        // The minimum gap is 1000 / perSecond ms in integer division. perSecond 4 gives 250 ms.
        // Zero or negative is treated as 1, giving 1000 ms. Above 1000 the gap is 0, so nothing is
        // suppressed.
        if (last != null && now - last < 1000 / Math.max(1, perSecond)) {
            return;
        }
        // The check and the update are separate steps, so two threads using the same key at the
        // same moment can both pass.
        LAST_SAMPLED.put(key, now);
        event(type, keysAndValues);
    }

    /** Account one timed handler run. */
    public static void time(String what, long nanos) {
        if (!enabled) {
            return;
        }
        // computeIfAbsent gives every caller the same Timing instance per name, which makes
        // locking on that instance below meaningful.
        Timing t = TIMINGS.computeIfAbsent(what, k -> new Timing());
        synchronized (t) {
            t.count++;
            t.totalNanos += nanos;
            if (nanos > t.maxNanos) {
                t.maxNanos = nanos;
            }
        }
    }

    /** Convert a value to JSON. */
    private static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        // JsonElement is checked first so that prebuilt objects from player, near and environment
        // pass through unchanged.
        if (value instanceof JsonElement e) {
            return e;
        }
        if (value instanceof Number n) {
            return GSON.toJsonTree(n);
        }
        if (value instanceof Boolean b) {
            return GSON.toJsonTree(b);
        }
        // Collections and maps are converted recursively, so nested lists and maps of plain values
        // become nested JSON.
        if (value instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object o : c) {
                a.add(json(o));
            }
            return a;
        }
        if (value instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                o.add(String.valueOf(e.getKey()), json(e.getValue()));
            }
            return o;
        }
        // Only int[] gets special treatment. Any other array, like every other unmatched type,
        // falls through to its String.valueOf text.
        if (value instanceof int[] ints) {
            JsonArray a = new JsonArray();
            for (int i : ints) {
                a.add(i);
            }
            return a;
        }
        // The fallback stores the value's toString as a JSON string, for example a UUID's text
        // form.
        return GSON.toJsonTree(String.valueOf(value));
    }

    private static double round(double v) {
        // Rounds to two decimals: 3.14159 becomes 314.159, Math.round gives 314, and the result is
        // 3.14.
        return Math.round(v * 100.0) / 100.0;
    }

    // --- Builders for the embedded objects ---

    /** A player's context: position, state, effects and rank. */
    public static JsonObject player(ServerPlayer p) {
        JsonObject o = new JsonObject();
        // If any lookup throws, the fields already added are kept and ctxError is appended, so a
        // partial context is still logged.
        try {
            o.addProperty("name", p.m_36316_().getName());
            o.addProperty("uuid", p.m_20148_().toString());
            o.addProperty("dim", p.m_9236_().m_46472_().m_135782_().toString());
            o.addProperty("x", round(p.m_20185_()));
            o.addProperty("y", round(p.m_20186_()));
            o.addProperty("z", round(p.m_20189_()));
            o.addProperty("yaw", round(p.m_146908_()));
            o.addProperty("pitch", round(p.m_146909_()));
            o.addProperty("ping", p.f_8943_);
            o.addProperty("gm", p.f_8941_.m_9290_().m_46405_());
            o.addProperty("onGround", p.m_20096_());
            o.addProperty("water", p.m_20072_());
            o.addProperty("sprint", p.m_20142_());
            o.addProperty("sneak", p.m_6144_());
            o.addProperty("glide", p.m_21255_());
            o.addProperty("climb", p.m_6147_());
            o.addProperty("flying", p.m_150110_().f_35935_ || p.m_150110_().f_35936_);
            o.addProperty("using", p.m_6117_());
            o.addProperty("exempt", ExemptionTracker.isExempt(p));
            o.addProperty("spectating", SpectateSession.isSpectating(p.m_20148_()));
            o.addProperty("hp", round(p.m_21223_()));
            o.addProperty("speedAttr", round(p.m_21133_(Attributes.f_22279_)));
            // vehicle, held, effects and rank are added only when present, so absent keys mean
            // none rather than an error.
            if (p.m_20202_() != null) {
                o.addProperty("vehicle", BuiltInRegistries.f_256780_.m_7981_(p.m_20202_().m_6095_()).toString());
            }
            ItemStack held = p.m_21205_();
            if (!held.m_41619_()) {
                o.addProperty("held", BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).toString());
            }
            JsonArray effects = new JsonArray();
            for (MobEffectInstance effect : p.m_21220_()) {
                ResourceLocation key = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
                // Each effect is written as path:number. An effect with no registry key gets "?"
                // in place of the path.
                effects.add((key == null ? "?" : key.m_135815_()) + ":" + effect.m_19564_());
            }
            if (!effects.isEmpty()) {
                o.add("effects", effects);
            }
            Rank rank = StaffAccess.rankOf(p);
            if (rank != null) {
                o.addProperty("rank", rank.name());
            }
        } catch (RuntimeException e) {
            o.addProperty("ctxError", String.valueOf(e));
        }
        return o;
    }

    /**
     * Up to six nearby entities (within 8 blocks, excluding players, items
     * and other living entities), closest first.
     */
    public static JsonArray near(ServerPlayer p) {
        JsonArray out = new JsonArray();
        try {
            // The filter drops players, item entities and every LivingEntity, and keeps only
            // entities passing the final boolean test.
            List<Entity> found = p.m_9236_().m_6249_(p, p.m_20191_().m_82400_(8.0),
                    entity -> !(entity instanceof Player) && !(entity instanceof ItemEntity)
                            && !(entity instanceof LivingEntity) && entity.m_6084_());
            // Sorts by the same value that dist below takes the square root of, so the list order
            // matches the reported distance.
            found.sort(Comparator.comparingDouble(entity -> entity.m_20280_(p)));
            // subList keeps at most the first six after sorting. A shorter list is taken whole.
            for (Entity e : found.subList(0, Math.min(6, found.size()))) {
                JsonObject o = new JsonObject();
                o.addProperty("type", BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString());
                o.addProperty("dist", round(Math.sqrt(e.m_20280_(p))));
                o.addProperty("dx", round(e.m_20185_() - p.m_20185_()));
                o.addProperty("dy", round(e.m_20186_() - p.m_20186_()));
                o.addProperty("dz", round(e.m_20189_() - p.m_20189_()));
                AABB box = e.m_20191_();
                o.addProperty("w", round(box.m_82362_()));
                o.addProperty("h", round(box.m_82376_()));
                // minY and maxY are relative to the player's y, so a negative minY means the box
                // reaches below the player.
                o.addProperty("minY", round(box.f_82289_ - p.m_20186_()));
                o.addProperty("maxY", round(box.f_82292_ - p.m_20186_()));
                o.addProperty("solid", e.m_5829_());
                o.addProperty("pickable", e.m_6087_());
                o.addProperty("vehicle", e.m_20160_());
                out.add(o);
            }
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("nearError", String.valueOf(e));
            out.add(o);
        }
        return out;
    }

    /**
     * The install description: versions (Trident and the game) plus the full
     * config and every per-check switch.
     */
    public static JsonObject environment(MinecraftServer server) {
        JsonObject o = new JsonObject();
        try {
            o.addProperty("tridentVersion", ModList.get().getModContainerById("milatix")
                    .map(container -> container.getModInfo().getVersion().toString())
                    .orElse("?"));
            o.addProperty("minecraft", SharedConstants.m_183709_().m_132493_());
            o.addProperty("java", System.getProperty("java.version"));
            o.addProperty("os", System.getProperty("os.name"));
            o.addProperty("cpus", Runtime.getRuntime().availableProcessors());
            o.addProperty("maxMemoryMb", Runtime.getRuntime().maxMemory() / (1024 * 1024));
            JsonArray mods = new JsonArray();
            ModList.get().getMods().forEach(m -> mods.add(m.getModId() + "@" + m.getVersion()));
            o.add("mods", mods);
            JsonObject checks = new JsonObject();
            for (Check c : Check.values()) {
                // Builds a compact state per check, such as "on", "off(admin)", or "on(admin)/"
                // followed by the action. "(admin)" is added whenever explicitEnabled is non-null.
                String state = CheckSettings.enabled(c) ? "on" : "off";
                if (CheckSettings.explicitEnabled(c) != null) {
                    state += "(admin)";
                }
                Action action = CheckSettings.actionOverride(c);
                if (action != null) {
                    state += "/" + action;
                }
                checks.addProperty(c.id, state);
            }
            o.add("checks", checks);
            JsonObject cfg = new JsonObject();
            cfg.addProperty("detectionEnabled", TridentConfig.DETECTION_ENABLED.get());
            cfg.addProperty("detectionAction", TridentConfig.DETECTION_ACTION.get().name());
            cfg.addProperty("learnMode", TridentConfig.LEARN_MODE.get());
            cfg.addProperty("graceTicks", TridentConfig.GRACE_TICKS.get());
            cfg.addProperty("flyHoverTicks", TridentConfig.FLY_HOVER_TICKS.get());
            cfg.addProperty("maxBlocksPerTick", TridentConfig.SPEED_MAX_BLOCKS_PER_TICK.get());
            cfg.addProperty("reachTolerance", TridentConfig.REACH_TOLERANCE.get());
            cfg.addProperty("maxAttackCps", TridentConfig.MAX_ATTACK_CPS.get());
            cfg.addProperty("blockReachTolerance", TridentConfig.BLOCK_REACH_TOLERANCE.get());
            cfg.addProperty("xrayMaxValuable", TridentConfig.XRAY_MAX_VALUABLE.get());
            cfg.addProperty("chatSpamMessages", TridentConfig.CHAT_SPAM_MESSAGES.get());
            cfg.addProperty("integrity", TridentConfig.INTEGRITY_ENABLED.get());
            cfg.addProperty("screenshots", TridentConfig.SCREENSHOTS_ENABLED.get());
            // Both list settings are stored as their String.valueOf text, not as JSON arrays.
            cfg.addProperty("carriers", String.valueOf(TridentConfig.CARRIER_ENTITIES.get()));
            cfg.addProperty("launchBlocks", String.valueOf(TridentConfig.LAUNCH_BLOCKS.get()));
            o.add("config", cfg);
            // With a null server, as in some enable calls, the server-specific fields are left
            // out.
            if (server != null) {
                o.addProperty("viewDistance", server.m_6846_().m_11312_());
                o.addProperty("simulationDistance", server.m_6846_().m_184213_());
                o.addProperty("players", server.m_6846_().m_11309_());
                o.addProperty("onlineMode", server.m_129797_());
            }
        } catch (RuntimeException e) {
            o.addProperty("environmentError", String.valueOf(e));
        }
        return o;
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Guard.run takes the whole restore step, so a failure here does not reach Forge's event
        // dispatch.
        Guard.run("DiagLog.onServerStarted", () -> {
            // Restore the ON/OFF choice kept from the last run.
            stateFile = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("diagnostics.json");
            try {
                if (Files.exists(stateFile)) {
                    JsonObject root = JsonParser.parseString(
                            Files.readString(stateFile, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (root.has("enabled") && root.get("enabled").getAsBoolean()) {
                        // Passing "restart" marks the session_start event as resumed from the kept
                        // state, not turned on by a person.
                        enable(event.getServer(), "restart");
                    }
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable state file leaves diagnostics off.
                LOGGER.log(Level.WARNING, "[milatix] could not read diagnostics.json", e);
            }
            LOGGER.info("[milatix] Diagnostics are " + (enabled
                    ? "ON (they were left on last time)"
                    : "OFF (the default; /trident diag on turns them on and the choice is kept across restarts)") + ".");
        });
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The enabled flag is cleared without markDirty below, which is what leaves the stored ON
        // in place.
        if (!enabled) {
            return;
        }
        // Close the session cleanly. The persisted ON choice is left as-is, so
        // the next start resumes it.
        event("session_end", "by", "server stop",
                "dropped", DROPPED.get(), "written", WRITTEN.get());
        enabled = false;
        LOGGER.removeHandler(LOG_BRIDGE);
        // Unlike disable, this is not synchronized, so it relies on stop handling not running
        // alongside a command-triggered enable or disable.
        stopWriter();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase of each server tick counts, so the tick value and the heartbeat
        // update once per tick.
        if (!enabled || event.phase != TickEvent.Phase.END) {
            return;
        }
        currentTick = event.getServer().m_129921_();
        // With a 200-tick interval, tick_stats is written on ticks 200, 400, 600 and so on, about
        // every 10 s at 20 ticks per second.
        if (currentTick % STATS_INTERVAL_TICKS != 0) {
            return;
        }
        Guard.run("DiagLog.stats", () -> stats(event.getServer()));
    }

    private static void stats(MinecraftServer server) {
        Runtime rt = Runtime.getRuntime();
        // Copying the entries first gives a stable list to sort, while other threads may still add
        // new handler names to the map.
        List<Map.Entry<String, Timing>> timings = new ArrayList<>(TIMINGS.entrySet());
        // Report the handlers with the largest total cost since the last flush.
        timings.sort((a, b) -> Long.compare(b.getValue().totalNanos, a.getValue().totalNanos));
        JsonObject handlers = new JsonObject();
        for (int i = 0; i < Math.min(18, timings.size()); i++) {
            Timing t = timings.get(i).getValue();
            JsonObject h = new JsonObject();
            synchronized (t) {
                h.addProperty("calls", t.count);
                h.addProperty("totalMs", round(t.totalNanos / 1.0e6));
                // Math.max guards against dividing by zero when a handler has a Timing but no
                // calls since the last reset.
                h.addProperty("avgUs", round(t.totalNanos / 1000.0 / Math.max(1, t.count)));
                h.addProperty("maxUs", round(t.maxNanos / 1000.0));
                // The reset happens under the same lock as the read, so a concurrent time() call
                // lands either in this report or in the next one.
                t.count = 0L;
                t.totalNanos = 0L;
                t.maxNanos = 0L;
            }
            handlers.add(timings.get(i).getKey(), h);
        }
        // The tick_stats event goes through event and can be dropped like any other event if the
        // queue is full.
        event("tick_stats",
                "msptAvg", round(server.m_129903_()),
                "players", server.m_6846_().m_11309_(),
                "usedMemoryMb", (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024),
                "dropped", DROPPED.get(),
                "queued", QUEUE.size(),
                "voice", VoiceStats.snapshot(),
                "trident", handlers);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern binding both filters and casts, so only ServerPlayer logins produce an
        // event.
        if (!enabled || !(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        // Building the player context inside Guard.run keeps an unexpected failure from reaching
        // the login handler chain.
        Guard.run("DiagLog.onLogin", () -> event("join", "player", player(p)));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!enabled || !(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        Guard.run("DiagLog.onLogout", () -> event("leave", "player", player(p)));
    }

    /**
     * Snapshot of every online player (or one, if named) with their recent
     * movement lines, plus the install description.
     */
    public static void snapshot(MinecraftServer server, String by, String only) {
        if (!enabled) {
            return;
        }
        JsonArray players = new JsonArray();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // The name match ignores case. A null filter includes every listed player, and an
            // unmatched name yields an empty players array.
            if (only != null && !p.m_36316_().getName().equalsIgnoreCase(only)) {
                continue;
            }
            JsonObject o = player(p);
            JsonArray recent = new JsonArray();
            // Adds at most 100 recent movement lines per player, taken from MovementCheck by UUID.
            for (String line : MovementCheck.recent(p.m_20148_(), 100)) {
                recent.add(line);
            }
            o.add("recentMovement", recent);
            players.add(o);
        }
        // Everything is built on the calling thread before queuing, so a large server makes one
        // big line in the file.
        event("snapshot", "by", by, "environment", environment(server), "players", players);
    }

    /** The last internal error the diagnostics hit. */
    public static String lastError() {
        // Returns the empty string until an error occurs. The value is not cleared when
        // diagnostics are restarted.
        return lastError;
    }
}
