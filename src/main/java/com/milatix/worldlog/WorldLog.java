package com.milatix.worldlog;

import com.milatix.config.TridentConfig;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The life of the WorldLog subsystem: start and stop, the live configuration, and the housekeeping
 * (age trimming, compaction of finished days).
 */
public final class WorldLog {

  private static final Logger LOGGER = Logger.getLogger("milatix");

  /**
   * Published last in start and cleared first in stop, so a non-null store means the rest of the
   * state is ready; capture checks read it without taking the lock.
   */
  private static volatile LogStore store;
  private static volatile StateCodec codec;
  private static volatile boolean enabled;
  private static volatile boolean logContainers;
  /**
   * Swapped whole by reloadConfig rather than edited in place, so readers on other threads never
   * see a half-built set.
   */
  private static volatile Set<Block> ignored = Set.of();
  private static volatile MinecraftServer server;

  /**
   * Not volatile: written both from purgeAsync callers and the tick thread, so two close calls can
   * both launch a purge.
   */
  private static long lastPurge;
  /**
   * Plain int with unsynchronized ++, so concurrent failures can be undercounted; it only gates
   * how many warnings are logged.
   */
  private static int failures;

  private WorldLog() {}

  /** The store ({@code != null} between start and stop). */
  public static LogStore store() {
    return store;
  }

  static StateCodec codec() {
    return codec;
  }

  public static MinecraftServer server() {
    return server;
  }

  /** Whether new records are being captured at all. */
  public static boolean active() {
    return enabled && store != null;
  }

  /** Whether container transfers are captured too. */
  public static boolean logContainers() {
    return enabled && logContainers && store != null;
  }

  static boolean ignored(Block block) {
    return !ignored.isEmpty() && ignored.contains(block);
  }

  /**
   * Synchronized with stop so a start and a stop never interleave; a second start while running
   * does nothing.
   */
  public static synchronized void start(MinecraftServer mc) {
    if (store != null) {
      return;
    }
    if (!mc.m_6982_()) {
      return; // only a dedicated server keeps a world log
    }
    LogStore s = null;
    try {
      // normalize() strips "." and ".." segments so the logged path is the plain directory.
      Path dir = mc.m_129843_(LevelResource.f_78182_).resolve("milatix").resolve("worldlog")
          .normalize();
      s = new LogStore(dir);
      Actors.load(dir.resolve("names.tsv"));
      OpLog.load(dir.resolve("ops.tsv"));
      server = mc;
      codec = new StateCodec(s);
      CauseTracker.setServerThread(Thread.currentThread());
      store = s; // last: everything above is ready before capture turns on
      // Runs after the store is set, so capture is live for a moment with the previous enabled and
      // ignored values.
      reloadConfig();
      LOGGER.info("[milatix] world log running, saving to " + dir);
      HookCheck.run();
      purgeAsync();
    } catch (IOException | RuntimeException e) {
      LOGGER.log(Level.SEVERE,
          "[milatix] the world log could not start; nothing will be recorded", e);
      // A store opened but not published is closed, so its writer thread does not outlive it.
      if (s != null && store == null) s.close();
    }
  }

  public static synchronized void stop() {
    LogStore s = store;
    store = null; // first: every capture call becomes a no-op from here
    if (s != null) {
      s.close();
      LOGGER.info("[milatix] world log closed (" + s.written() + " records written, "
          + s.dropped() + " dropped)");
    }
    codec = null;
    server = null;
    ExplosionCauses.forgetAll();
  }

  /** Re-reads the WORLDLOG_* settings. */
  public static void reloadConfig() {
    enabled = TridentConfig.WORLDLOG_ENABLED.get();
    logContainers = TridentConfig.WORLDLOG_CONTAINERS.get();
    Set<Block> set = new HashSet<>();
    for (String id : TridentConfig.WORLDLOG_IGNORED_BLOCKS.get()) {
      // Ids that do not parse, or that name no registered block, are silently skipped.
      ResourceLocation key = ResourceLocation.m_135820_(id);
      if (key != null) {
        BuiltInRegistries.f_256975_.m_6612_(key).ifPresent(set::add);
      }
    }
    ignored = set;
    TransferBlocks.reload(); // the container set is config too
  }

  /** Counts and (a few times) logs a recoverable failure in the log subsystem. */
  public static void failed(String where, Throwable t) {
    failures++;
    // Only the first five failures are logged with a stack trace; later ones only raise the count.
    if (failures <= 5) {
      LOGGER.log(Level.WARNING,
          "[milatix] world log: " + where + " failed (failure " + failures + ")", t);
    }
  }

  public static int failures() {
    return failures;
  }

  /** How long block events are kept, in seconds. */
  public static long blockSeconds() {
    // Widened to long before multiplying so large hour values cannot overflow int; 48 hours gives
    // 172800.
    return (long) TridentConfig.WORLDLOG_BLOCK_HOURS.get() * 3600;
  }

  /** How long container events are kept, in seconds. */
  public static long containerSeconds() {
    return (long) TridentConfig.WORLDLOG_CONTAINER_HOURS.get() * 3600;
  }

  /**
   * The default rollback window, in seconds: bounded by the configured cap ({@link
   * TridentConfig#WORLDLOG_ROLLBACK_HOURS}) and by how long block records are kept at all.
   */
  public static long rollbackSeconds() {
    // Example: cap 72 hours with blocks kept for 48 gives 48 * 3600 = 172800 seconds.
    return Math.min(TridentConfig.WORLDLOG_ROLLBACK_HOURS.get(),
        TridentConfig.WORLDLOG_BLOCK_HOURS.get()) * 3600L;
  }

  /** Runs the housekeeping once an hour has passed since the last run. */
  static void purgeIfDue() {
    long now = System.currentTimeMillis();
    if (now - lastPurge < 3_600_000L) {
      return;
    }
    purgeAsync();
  }

  /** Trims aged-out days and compresses every finished day, off the calling thread. */
  public static void purgeAsync() {
    LogStore s = store;
    if (s == null) {
      return;
    }
    // Stamped before the job runs, so a slow or failing purge is still not retried for another
    // hour.
    lastPurge = System.currentTimeMillis();
    CompletableFuture.runAsync(() -> {
      long nowSec = System.currentTimeMillis() / 1000;
      // Cutoffs are in epoch seconds; records older than now minus the retention window are
      // removed.
      int blocks = s.purge(LogStore.Kind.BLOCK, nowSec - blockSeconds());
      int containers = s.purge(LogStore.Kind.CONTAINER, nowSec - containerSeconds());
      int packed = s.compact();
      if (packed > 0) {
        LOGGER.info("[milatix] world log: compressed " + packed + " file(s) of finished days");
      }
      if (blocks + containers > 0) {
        LOGGER.info("[milatix] world log: removed " + blocks + " old block day(s) and "
            + containers + " old container day(s)");
      }
    }).whenComplete((v, t) -> {
      if (t != null) failed("housekeeping", t);
    });
  }
}
