/*
 * Shows world-log lookups and block history in chat. lookup and the inspect methods run their
 * database queries on one daemon worker thread, then hand the results back to the server thread
 * through server.execute, where the chat lines are sent. The result of a sender's last lookup
 * stays in PAGES under that sender's key, so show can page through it later from the clickable
 * prev/next commands. INSPECTING holds the ids of players who have the inspector switched on, and
 * forget clears both maps for one player. status reads the store and counters from other classes
 * directly on the calling thread and prints them.
 */
package com.milatix.worldlog;

import com.milatix.config.TridentConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

/**
 * The chat side of lookups: running a query off the server thread, paging through the
 * result, and the block inspector.
 */
public final class LogUi {

  private static final Logger LOGGER = Logger.getLogger("milatix");

  /**
   * Number of entries shown per page by show.
   */
  private static final int PAGE = 8;

  /** Queries run here, never on the game thread. */
  private static final ExecutorService POOL =
      Executors.newSingleThreadExecutor(
          r -> {
            Thread t = new Thread(r, "milatix-worldlog-query");
            // As a daemon thread, a query still running does not keep the JVM alive at shutdown.
            t.setDaemon(true);
            return t;
          });

  /**
   * After a merged lookup, items are ordered newest first, and footer is the count line printed
   * under every page.
   */
  private record Paged(String title, List<LogView.Item> items, String footer) {}

  /**
   * Holds one entry per sender key, and each finished lookup with results replaces the previous
   * one.
   */
  private static final Map<String, Paged> PAGES = new ConcurrentHashMap<>();
  /**
   * The set type is inferred from the add and remove calls, which take the UUID returned by
   * m_20148_.
   */
  private static final Set<UUID> INSPECTING = ConcurrentHashMap.newKeySet();

  private LogUi() {}

  /**
   * A player's key is its UUID string and any other source shares the single key "console"; forget
   * removes pages by UUID.toString(), so the two forms must stay identical.
   */
  public static String senderKeyOf(CommandSourceStack src) {
    return src.m_81373_() instanceof Player p ? p.m_20148_().toString() : "console";
  }

  private static void tell(CommandSourceStack src, Component message) {
    src.m_288197_(() -> message, false);
  }

  /**
   * Builds "---- Trident log - text ----" with gray dashes and an aqua title; every listing starts
   * with it.
   */
  private static MutableComponent header(String text) {
    return Component.m_237113_("---- ")
        .m_130940_(ChatFormatting.DARK_GRAY)
        .m_7220_(Component.m_237113_("Trident log").m_130940_(ChatFormatting.AQUA))
        .m_7220_(Component.m_237113_(" - " + text + " ----").m_130940_(ChatFormatting.DARK_GRAY));
  }

  /**
   * Runs a lookup off the server thread and shows the first page, or only the count. With no
   * action filter, container changes are looked up as well.
   */
  public static void lookup(CommandSourceStack src, LogQuery q) {
    final LogStore store = WorldLog.store();
    // Without a store there is nothing to query, so the caller gets an error and no job is queued.
    if (store == null) {
      src.m_81352_(Component.m_237113_("The world log is not running."));
      return;
    }
    // Server and key are taken here because the later lambdas run after this method has returned.
    final var server = src.m_81377_();
    final String key = senderKeyOf(src);
    final String where = q.global ? "the whole dimension" : "within " + q.radius + " blocks";
    tell(
        src,
        Component.m_237113_(
                "Looking up ("
                    + where
                    + ", last "
                    + LogQuery.formatDuration(q.toSec - q.fromSec)
                    + ")...")
            .m_130940_(ChatFormatting.GRAY));

    // Everything in this job runs on the query thread; chat output and the PAGES write are
    // deferred to the server thread below.
    POOL.execute(
        () -> {
          try {
            LogLookup.Result res = LogLookup.run(store, q);
            // With no action filter, the same query is run again for container changes.
            LogLookup.Result chests =
                (q.actions.isEmpty() && res.message == null)
                    ? LogLookup.run(store, q.containerCopy())
                    : null;
            List<LogView.Item> items = new ArrayList<>();
            // Items are built only for a real listing; a count-only query or an error leaves the
            // list empty.
            if (res.message == null && !q.count) {
              items.addAll(LogView.items(res, q.raw));
              if (chests != null && chests.message == null) {
                items.addAll(LogView.items(chests, q.raw));
                // Both lists are merged, then re-sorted by newest time, descending, so block and
                // container entries interleave by time.
                items.sort((a, b) -> Long.compare(b.newest(), a.newest()));
              }
            }
            server.execute(
                () -> {
                  // A message from the first query is shown alone and ends the lookup, with PAGES
                  // left untouched.
                  if (res.message != null) {
                    tell(src, Component.m_237113_(res.message).m_130940_(ChatFormatting.YELLOW));
                    return;
                  }
                  // A container query that failed or was skipped contributes zero to the total.
                  long chestTotal = (chests != null && chests.message == null) ? chests.total : 0;
                  long total = res.total + chestTotal;
                  // The title is "changes" for a merged lookup, otherwise whichever kind the
                  // single query covered.
                  String what =
                      (chests != null)
                          ? "changes"
                          : (res.containers ? "container changes" : "block changes");
                  // For example, 1200 block and 35 container results give "1,200 block changes and
                  // 35 container changes".
                  String counts =
                      (chests != null)
                          ? String.format(
                                  "%,d block changes and %,d container changes",
                                  res.total, chestTotal)
                              : String.format("%,d %s", res.total, what);
                  // Count-only queries and empty results print a summary and return before PAGES
                  // is written, so the previous lookup stays pageable.
                  if (q.count || total == 0) {
                    tell(src, header(what));
                    tell(
                        src,
                        Component.m_237113_(total == 0 ? "Nothing found." : counts + " found.")
                            .m_130940_(
                                total == 0 ? ChatFormatting.YELLOW : ChatFormatting.WHITE));
                    return;
                  }
                  // The footer warns when either query stopped early, since only the entries
                  // already fetched can be paged.
                  boolean cut = res.truncated() || (chests != null && chests.truncated());
                  String footer =
                      cut ? counts + " found, only the newest can be paged - narrow it with t: or r:" : counts;
                  PAGES.put(key, new Paged(what, items, footer));
                  show(src, key, 1);
                });
          } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "[milatix] world log lookup failed", e);
            server.execute(
                () -> src.m_81352_(Component.m_237113_("The lookup failed (see the server log).")));
          }
        });
  }

  /** Shows one page of the last lookup. */
  public static void show(CommandSourceStack src, String key, int page) {
    // The store is checked as well because rendering each item needs it.
    Paged paged = PAGES.get(key);
    LogStore store = WorldLog.store();
    if (paged == null || store == null) {
      src.m_81352_(Component.m_237113_("Nothing to show: run a lookup first."));
      return;
    }
    // Ceiling division with at least one page: 17 items give (17 + 7) / 8 = 3 pages, and 0 items
    // give 1.
    int pages = Math.max(1, (paged.items().size() + PAGE - 1) / PAGE);
    // Out-of-range requests are clamped, so page 0 shows page 1 and page 9 of 3 shows page 3.
    int p = Math.max(1, Math.min(page, pages));
    tell(src, header(paged.title() + " " + p + "/" + pages));
    // Walks the page's slice backwards: with 17 items, page 2 prints indexes 15 down to 8, so the
    // newest entry lands lowest in chat; an empty list prints nothing between header and footer.
    for (int i = Math.min(paged.items().size(), p * PAGE) - 1; i >= (p - 1) * PAGE; i--) {
      tell(src, paged.items().get(i).render(store));
    }
    MutableComponent nav =
        Component.m_237113_(paged.footer()).m_130940_(ChatFormatting.DARK_GRAY);
    // Buttons appear only when there is somewhere to go, so a single page shows just the footer.
    if (pages > 1) {
      nav.m_7220_(Component.m_237113_("  "));
      if (p > 1) {
        nav.m_7220_(button("[< prev]", "/trident log page " + (p - 1)));
      }
      if (p < pages) {
        nav.m_7220_(button(" [next >]", "/trident log page " + (p + 1)));
      }
    }
    tell(src, nav);
  }

  /**
   * Clicking runs the given command, such as "/trident log page 2", which leads back into show;
   * the hover event carries the command text.
   */
  private static MutableComponent button(String label, String command) {
    return Component.m_237113_(label)
        .m_130948_(
            Style.f_131099_
                .m_131140_(ChatFormatting.AQUA)
                .m_131142_(
                    new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(
                    new HoverEvent(
                        HoverEvent.Action.f_130831_,
                        Component.m_237113_(command))));
  }

  // ---- the inspector ----

  public static boolean toggleInspector(ServerPlayer player) {
    // remove reports whether the player was inspecting; the return value is the new state, false
    // after switching off and true after switching on.
    if (INSPECTING.remove(player.m_20148_())) {
      return false;
    }
    INSPECTING.add(player.m_20148_());
    return true;
  }

  public static boolean inspecting(ServerPlayer player) {
    return INSPECTING.contains(player.m_20148_());
  }

  public static void forget(UUID player) {
    // The pages key is the same UUID string that senderKeyOf produces for a player.
    INSPECTING.remove(player);
    PAGES.remove(player.toString());
  }

  /** The clicked spot, its controller spot, and the other half of a double chest. */
  public static List<BlockPos> containerSpots(
      net.minecraft.world.level.Level level, BlockPos pos) {
    // The clicked position is always first, which inspectSpots relies on for its header.
    List<BlockPos> spots = new ArrayList<>();
    spots.add(pos);
    // The controller spot comes from CompatSpots.canonical given the block entity here, and is
    // added only when it differs from the clicked spot.
    BlockPos controller = CompatSpots.canonical(
        level.m_7702_(pos), pos);
    if (!controller.equals(pos)) {
      spots.add(controller);
    }
    // The other half of a double chest.
    BlockState state = level.m_8055_(pos);
    // Only chest blocks that have the type property and are not SINGLE add a third spot, offset
    // from pos in the direction m_51584_ returns for this state.
    if (state.m_60734_() instanceof ChestBlock
        && state.m_61138_(ChestBlock.f_51479_)
        && state.m_61143_(ChestBlock.f_51479_)
            != ChestType.SINGLE) {
      spots.add(pos.m_121945_(ChestBlock.m_51584_(state)));
    }
    return spots;
  }

  /**
   * Shows the container history of the clicked spot when it has an item handler or recorded
   * container changes; otherwise the block history of the spot beside the clicked face.
   */
  public static void inspectRight(ServerPlayer player, BlockPos clicked, Direction face) {
    LogStore store = WorldLog.store();
    // With no store the click is ignored without any message.
    if (store == null) {
      return;
    }
    var level = player.m_9236_();
    BlockEntity be = level.m_7702_(clicked);
    // The block entity and its capability are read on the calling thread; the worker gets only
    // this boolean and the positions.
    boolean hasHandler =
        be != null
            && be.getCapability(ForgeCapabilities.ITEM_HANDLER)
                .isPresent();
    List<BlockPos> spots = containerSpots(level, clicked);
    BlockPos beside = clicked.m_121945_(face);
    var server = player.m_20194_();
    String dim = level.m_46472_().m_135782_().toString();
    // Cutoff in epoch seconds: now minus the container keep window.
    long since =
        System.currentTimeMillis() / 1000L - WorldLog.containerSeconds();
    POOL.execute(
        () -> {
          try {
            // The database is only asked when no item handler is present.
            boolean container =
                hasHandler || !LogLookup.atAll(store, dim, spots, true, since, 1).isEmpty();
            // The choice leads to inspectSpots or inspect, each of which queues another job on
            // POOL, so a right-click costs two queued queries.
            server.execute(
                () -> {
                  if (container) {
                    inspectSpots(player, spots, true);
                  } else {
                    inspect(player, beside, false);
                  }
                });
          } catch (RuntimeException e) {
            LOGGER.log(
                Level.WARNING, "[milatix] world log inspect failed", e);
          }
        });
  }

  public static void inspect(ServerPlayer player, BlockPos pos, boolean containers) {
    // A single-spot inspection; the boolean chooses container or block history.
    inspectSpots(player, List.of(pos), containers);
  }

  private static void inspectSpots(
      ServerPlayer player, List<BlockPos> spots, boolean containers) {
    LogStore store = WorldLog.store();
    if (store == null) {
      return;
    }
    // The first spot names the position in the header, so callers must pass a non-empty list.
    BlockPos pos = spots.get(0);
    var server = player.m_20194_();
    String dim = player.m_9236_().m_46472_().m_135782_().toString();
    // Container and block history use their own keep windows as the cutoff.
    long since =
        System.currentTimeMillis() / 1000L
            - (containers ? WorldLog.containerSeconds() : WorldLog.blockSeconds());
    POOL.execute(
        () -> {
          try {
            // All spots are looked up together.
            List<LogRecord> found =
                LogLookup.atAll(store, dim, spots, containers, since, containers ? 30 : 8);
            LogLookup.Result res = LogLookup.Result.inspect(dim, containers);
            res.records.addAll(found);
            res.total = found.size();
            // The raw flag is the opposite of containers, so block history is rendered raw.
            List<LogView.Item> items = LogView.items(res, !containers);
            // Item-moving blocks placed near a container.
            List<LogView.Item> movers = List.of();
            if (containers) {
              LogLookup.Result block = LogLookup.Result.inspect(dim, false);
              // Item-moving blocks are searched around every spot, including both halves of a
              // double chest, with results added to one list.
              for (BlockPos spot : spots) {
                block.records.addAll(
                    LogLookup.transferBlocksNear(
                        store, dim, spot.m_123341_(), spot.m_123342_(), spot.m_123343_(), 3, since, 6));
              }
              movers = LogView.items(block, true);
            }
            // A separate final copy is needed because the lambda cannot capture movers, which is
            // reassigned above.
            List<LogView.Item> nearby = movers;
            server.execute(
                () -> {
                  player.m_213846_(
                      header(
                          (containers ? "container " : "block ")
                              + "history at "
                              + pos.m_123341_()
                              + " "
                              + pos.m_123342_()
                              + " "
                              + pos.m_123343_()
                              + (spots.size() > 1 ? " (both halves)" : "")));
                  // The empty message quotes the configured hours, not the seconds window used for
                  // the cutoff.
                  if (items.isEmpty() && nearby.isEmpty()) {
                    player.m_213846_(
                        Component.m_237113_(
                                "Nothing recorded here in the last "
                                    + (containers
                                        ? TridentConfig.WORLDLOG_CONTAINER_HOURS.get()
                                        : TridentConfig.WORLDLOG_BLOCK_HOURS.get())
                                    + " hours.")
                            .m_130940_(ChatFormatting.YELLOW));
                  }
                  // Nearby item movers print before the spot's own history, both in reverse list
                  // order like show.
                  if (!nearby.isEmpty()) {
                    player.m_213846_(
                        Component.m_237113_(
                                "Item-moving blocks placed next to it (what they move is not logged):")
                            .m_130940_(ChatFormatting.GOLD));
                    for (int i = nearby.size() - 1; i >= 0; i--) {
                      player.m_213846_(nearby.get(i).render(store));
                    }
                  }
                  for (int i = items.size() - 1; i >= 0; i--) {
                    player.m_213846_(items.get(i).render(store));
                  }
                });
          } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "[milatix] world log inspect failed", e);
          }
        });
  }

  /** Prints the world log's state and counters. */
  public static void status(CommandSourceStack src) {
    LogStore store = WorldLog.store();
    if (store == null) {
      // A null server from WorldLog is taken to mean this is not a dedicated server.
      tell(
          src,
          Component.m_237113_(
              "The world log is not running"
                  + (WorldLog.server() == null ? " (it only runs on dedicated servers)." : ".")));
      return;
    }
    // sync is called before usage, pending and dropped are read below.
    store.sync();
    // Index 0 of each usage array is a byte size, formatted by size, and index 1 a day count.
    long[] blocks = store.usage(LogStore.Kind.BLOCK);
    long[] containers = store.usage(LogStore.Kind.CONTAINER);
    tell(src, header("status"));
    tell(
        src,
        Component.m_237113_(
                WorldLog.active()
                    ? "Recording."
                    : "Switched off in the config (existing entries stay).")
            .m_130940_(WorldLog.active() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
    List<String> missing = HookCheck.missing();
    tell(
        src,
        Component.m_237113_(
                missing.isEmpty()
                    ? "Hooks into the game: all active."
                    : "Hooks into the game NOT ACTIVE: " + String.join(", ", missing)
                        + " (another mod changes the same code; see the server log)")
            .m_130940_(missing.isEmpty() ? ChatFormatting.GRAY : ChatFormatting.RED));
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Since the server started: %,d block changes seen, %,d recorded, %,d container changes recorded.",
                    BlockTap.seen, BlockTap.logged, ContainerTap.logged))
            .m_130940_(ChatFormatting.GRAY));
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Left out as nature or noise: %,d (unexplained plants/dirt/air/leaves), %,d (creatures), %,d (fire and lava creeping), %,d (ignored blocks).",
                    BlockTap.filteredNature,
                    BlockTap.filteredCreatures,
                    BlockTap.filteredSpread,
                    BlockTap.filteredIgnored))
            .m_130940_(ChatFormatting.DARK_GRAY));
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Blocks written straight into chunk sections by a mod (not by the game): %,d logged, %,d could not be placed.",
                    BlockTap.directLogged, BlockTap.directUnplaced))
            .m_130940_(ChatFormatting.DARK_GRAY));
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Changes from other threads (world generation and background mods): %,d.",
                    BlockTap.offThread))
            .m_130940_(ChatFormatting.DARK_GRAY));
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Hooks that have fired: player actions %,d, explosions %,d, commands %,d, containers opened %,d.",
                    HookCheck.playerActions,
                    HookCheck.explosions,
                    HookCheck.commands,
                    HookCheck.containerOpens))
            .m_130940_(ChatFormatting.DARK_GRAY));
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Saved: blocks %s over %d day(s), containers %s over %d day(s).",
                    size(blocks[0]), blocks[1], size(containers[0]), containers[1]))
            .m_130940_(ChatFormatting.GRAY));
    // Rollback reach is capped by block retention: 72 rollback hours with 48 block hours shows
    // 48h.
    tell(
        src,
        Component.m_237113_(
                String.format(
                    "Kept for: blocks %dh, containers %dh. Rollbacks reach back %dh.",
                    TridentConfig.WORLDLOG_BLOCK_HOURS.get(),
                    TridentConfig.WORLDLOG_CONTAINER_HOURS.get(),
                    Math.min(
                        TridentConfig.WORLDLOG_ROLLBACK_HOURS.get(),
                        TridentConfig.WORLDLOG_BLOCK_HOURS.get())))
            .m_130940_(ChatFormatting.GRAY));
    int waiting = store.pending();
    // Any dropped entries turn the line red and are named explicitly.
    long dropped = store.dropped();
    tell(
        src,
        Component.m_237113_(
                "Waiting to be saved: "
                    + waiting
                    + (dropped > 0 ? ", LOST because the disk was too slow: " + dropped : ""))
            .m_130940_(dropped > 0 ? ChatFormatting.RED : ChatFormatting.GRAY));
    // The failure count line appears only when it is above zero.
    if (WorldLog.failures() > 0) {
      tell(
          src,
          Component.m_237113_(
                  WorldLog.failures() + " internal error(s), see the server log.")
              .m_130940_(ChatFormatting.RED));
    }
    tell(src, Component.m_237113_("Rollbacks running: " + Rollbacks.running())
        .m_130940_(ChatFormatting.GRAY));
  }

  /**
   * Chooses the unit by threshold: 512 gives "512 B", 1536 gives "1.5 KB", and 5 GB in bytes gives
   * "5.00 GB"; the int products stay below Integer.MAX_VALUE.
   */
  private static String size(long bytes) {
    if (bytes < 1024) {
      return bytes + " B";
    }
    if (bytes < 1024 * 1024) {
      return String.format("%.1f KB", bytes / 1024.0);
    }
    if (bytes < 1024 * 1024 * 1024) {
      return String.format("%.1f MB", bytes / (1024.0 * 1024));
    }
    return String.format("%.2f GB", bytes / (1024.0 * 1024 * 1024));
  }

  /**
   * Returns a copy, so callers can iterate while players toggle the live set on other threads.
   */
  static Set<UUID> inspectors() {
    return new HashSet<>(INSPECTING);
  }
}
