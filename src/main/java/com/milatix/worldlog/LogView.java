package com.milatix.worldlog;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * How the log is shown. Adjacent changes that belong together are joined into
 * one line, and the groups are computed from the whole result. A group's hover
 * date is the time of its newest change. Each line links to the block it is
 * about; a run links to the centre of its area.
 */
public final class LogView {
  private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'")
      .withZone(ZoneOffset.UTC);

  /**
   * Adjacent block changes merge when they are at most this many seconds apart,
   * made by the same actor, through the same source, with the same kind of change.
   */
  private static final int GROUP_GAP = 30;

  private LogView() {
  }

  /**
   * Splits the result into lines. Container changes join while actor, position,
   * source and block stay the same and they are at most two minutes apart.
   * Block changes that share an explosion group are gathered by group and
   * action; the rest join as runs of adjacent matching changes. With raw set,
   * every record is its own line.
   */
  public static List<Item> items(LogLookup.Result res, boolean raw) {
    List<Item> items = new ArrayList<>();
    List<LogRecord> list = res.records;
    if (res.containers) {
      for (int i = 0; i < list.size();) {
        int j = i + 1;
        // Each record is compared with the one just before it, so a long session can span more
        // than two minutes in total as long as no single step exceeds it.
        while (!raw && j < list.size() && sameContainerGroup(list.get(j - 1), list.get(j))) {
          j++;
        }
        // Raw mode skips the join, so every container record becomes its own line.
        if (raw) {
          j = i + 1;
        }
        items.add(new ContainerGroup(res.query.dim, list, i, j));
        i = j;
      }
      return items;
    }
    if (raw) {
      for (int i = 0; i < list.size(); i++) {
        items.add(new BlockGroup(res.query.dim, list, i, i + 1));
      }
      return items;
    }
    // Explosion records are bucketed by group and action wherever they appear, so one explosion's
    // breaks join into one line even when other records lie between them; insertion order keeps
    // the buckets in first-seen order.
    Map<Long, List<LogRecord>> byExplosion = new LinkedHashMap<>();
    List<List<LogRecord>> order = new ArrayList<>();
    for (int i = 0; i < list.size();) {
      LogRecord first = list.get(i);
      if (first.group != 0) {
        // The action sits in the low 8 bits and the group above it, so group 5 with action 1 gives
        // key 1281; an action outside 0..255 would spill into the group bits.
        long key = ((long) first.group << 8) | first.action;
        List<LogRecord> bucket = byExplosion.get(key);
        if (bucket == null) {
          bucket = new ArrayList<>();
          byExplosion.put(key, bucket);
          order.add(bucket);
        }
        bucket.add(first);
        i++;
        continue;
      }
      int j = i + 1;
      // An explosion record always ends a plain run, even when it would otherwise match the one
      // before it.
      while (j < list.size() && list.get(j).group == 0
          && sameBlockGroup(list.get(j - 1), list.get(j))) {
        j++;
      }
      // The run is a view into the result list, not a copy, so the records must not change while
      // the items are in use.
      order.add(list.subList(i, j));
      i = j;
    }
    for (List<LogRecord> part : order) {
      items.add(new BlockGroup(res.query.dim, part, 0, part.size()));
    }
    return items;
  }

  private static boolean sameBlockGroup(LogRecord prev, LogRecord next) {
    // The gap is prev.time minus next.time, which assumes the records arrive newest first; a
    // negative difference also passes.
    return prev.actor == next.actor && prev.via == next.via && action(prev) == action(next)
        && prev.time - next.time <= GROUP_GAP;
  }

  private static boolean sameContainerGroup(LogRecord prev, LogRecord next) {
    return prev.actor == next.actor && prev.x == next.x && prev.y == next.y && prev.z == next.z
        && prev.via == next.via && prev.block == next.block
        && prev.time - next.time <= 120;
  }

  private static int action(LogRecord r) {
    return r.action; // 0 break, 1 place, anything else replace
  }

  /** A line to draw: the newest change it holds, and how to render it. */
  public interface Item {
    long newest();

    Component render(LogStore store);
  }

  private record BlockGroup(String dim, List<LogRecord> all, int from, int to) implements Item {
    @Override
    public long newest() {
      // The first record of a line is taken as the newest, which holds only while the result is
      // sorted newest first.
      return all.get(from).time;
    }

    @Override
    public Component render(LogStore store) {
      LogRecord newest = all.get(from);
      int n = to - from;
      StateNames names = new StateNames(store);
      if (n == 1) {
        MutableComponent line = Component.m_237113_("")
            .m_7220_(Component.m_237113_(ago(newest.time) + " ").m_130948_(timeStyle(newest)));
        line.m_7220_(who(store, newest))
            .m_7220_(Component.m_237113_(" " + verb(newest, names) + " ").m_130940_(ChatFormatting.GRAY));
        line.m_7220_(Component.m_237113_(blockOf(newest, names)).m_130940_(ChatFormatting.WHITE));
        if (movesItems(newest, names)) {
          line.m_7220_(transferMark());
        }
        line.m_7220_(via(store, newest)).m_130946_(" ").m_7220_(where(dim, newest.x, newest.y, newest.z));
        return line;
      }
      int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
      long oldest = newest.time;
      boolean moves = false;
      Map<String, Integer> counts = new LinkedHashMap<>();
      for (int i = from; i < to; i++) {
        LogRecord r = all.get(i);
        moves |= movesItems(r, names);
        minX = Math.min(minX, r.x);
        maxX = Math.max(maxX, r.x);
        minY = Math.min(minY, r.y);
        maxY = Math.max(maxY, r.y);
        minZ = Math.min(minZ, r.z);
        maxZ = Math.max(maxZ, r.z);
        oldest = Math.min(oldest, r.time);
        // A place counts the new state and anything else counts the old state, so a replace is
        // tallied by what was removed.
        counts.merge(names.block(r.action == LogRecord.PLACE ? r.newState : r.oldState), 1, Integer::sum);
      }
      List<Map.Entry<String, Integer>> top = new ArrayList<>(counts.entrySet());
      // Subtraction stays within range here because the counts are positive and small.
      top.sort((a, b) -> b.getValue() - a.getValue());
      StringBuilder what = new StringBuilder();
      for (int i = 0; i < Math.min(4, top.size()); i++) {
        if (i > 0) {
          what.append(", ");
        }
        what.append(shortName(top.get(i).getKey())).append(" x").append(top.get(i).getValue());
      }
      if (top.size() > 4) {
        what.append(", +").append(top.size() - 4).append(" more kinds");
      }
      // The verb comes from the newest record only; a run can mix breaks of fire and other blocks,
      // and the newest one decides.
      String gist = switch (newest.action) {
        case LogRecord.BREAK -> viaText(store, newest.via).startsWith("explosion") ? "blew up"
            : isFire(names.block(newest.oldState)) ? "put out" : "broke";
        case LogRecord.PLACE -> "placed";
        default -> "replaced";
      };
      MutableComponent line = Component.m_237113_("")
          .m_7220_(Component.m_237113_(ago(newest.time) + " ").m_130948_(timeStyle(newest)));
      line.m_7220_(who(store, newest)).m_7220_(Component.m_237113_(" " + gist + " ").m_130940_(ChatFormatting.GRAY));
      line.m_7220_(Component.m_237113_(String.format(Locale.ROOT, "%,d blocks", n))
          .m_130940_(ChatFormatting.WHITE));
      if (moves) {
        line.m_7220_(transferMark());
      }
      line.m_7220_(via(store, newest));
      line.m_7220_(Component.m_237113_(" - " + what).m_130940_(ChatFormatting.GRAY));
      // the link points at the centre of the changed area
      int cx = (minX + maxX) / 2, cy = (minY + maxY) / 2, cz = (minZ + maxZ) / 2;
      line.m_130946_(" ").m_7220_(where(dim, cx, cy, cz));
      // The size is inclusive, so a single block reads 1x1x1; a duration of one second or less is
      // left out.
      line.m_7220_(Component.m_237113_(" " + (maxX - minX + 1) + "x" + (maxY - minY + 1) + "x" + (maxZ - minZ + 1)
              + (newest.time - oldest > 1 ? " over " + (newest.time - oldest) + "s" : ""))
          .m_130940_(ChatFormatting.DARK_GRAY));
      return line;
    }

    private static net.minecraft.network.chat.Style timeStyle(LogRecord r) {
      return net.minecraft.network.chat.Style.f_131099_.m_131140_(ChatFormatting.GRAY)
          .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(stamp(r.time))));
    }
  }

  /**
   * A container session, as one line: who was in which container, and what
   * they put in or took out.
   */
  private record ContainerGroup(String dim, List<LogRecord> all, int from, int to) implements Item {
    @Override
    public long newest() {
      return all.get(from).time;
    }

    @Override
    public Component render(LogStore store) {
      LogRecord newest = all.get(from);
      Map<String, Integer> put = new LinkedHashMap<>();
      Map<String, Integer> took = new LinkedHashMap<>();
      long oldest = newest.time;
      for (int i = from; i < to; i++) {
        LogRecord r = all.get(i);
        oldest = Math.min(oldest, r.time);
        String item = shortName(store.items.get(r.item));
        // A delta of zero is counted as taken, with a count of 0.
        if (r.delta > 0) {
          put.merge(item, r.delta, Integer::sum);
        } else {
          took.merge(item, -r.delta, Integer::sum);
        }
      }
      MutableComponent line = Component.m_237113_("")
          .m_7220_(Component.m_237113_(ago(newest.time) + " ").m_130948_(net.minecraft.network.chat.Style.f_131099_
              .m_131140_(ChatFormatting.GRAY).m_131144_(
                  new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(stamp(newest.time))))));
      line.m_7220_(who(store, newest));
      // items taken through a Create order read as ordered
      boolean ordered = viaText(store, newest.via).startsWith("create order");
      if (!took.isEmpty()) {
        line.m_7220_(Component.m_237113_(ordered ? " ordered " : " took ").m_130940_(ChatFormatting.GRAY))
            .m_7220_(list(took, ChatFormatting.RED));
      }
      if (!took.isEmpty() && !put.isEmpty()) {
        line.m_7220_(Component.m_237113_(" and").m_130940_(ChatFormatting.GRAY));
      }
      if (!put.isEmpty()) {
        line.m_7220_(Component.m_237113_(" put ").m_130940_(ChatFormatting.GRAY))
            .m_7220_(list(put, ChatFormatting.GREEN));
      }
      // Block id 0 reads as a plain container.
      String block = newest.block == 0 ? "container" : shortName(StateNamesPublic.block(store, newest.block));
      line.m_7220_(Component.m_237113_(" in " + block).m_130940_(ChatFormatting.GRAY)).m_7220_(via(store, newest))
          .m_130946_(" ").m_7220_(where(dim, newest.x, newest.y, newest.z));
      return line;
    }

    /** Up to four item counts, largest first, and how many kinds are left over. */
    private static MutableComponent list(Map<String, Integer> items, ChatFormatting color) {
      List<Map.Entry<String, Integer>> sorted = new ArrayList<>(items.entrySet());
      sorted.sort((a, b) -> b.getValue() - a.getValue());
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < Math.min(4, sorted.size()); i++) {
        if (i > 0) {
          sb.append(", ");
        }
        sb.append(sorted.get(i).getValue()).append("x ").append(sorted.get(i).getKey());
      }
      if (sorted.size() > 4) {
        sb.append(", +").append(sorted.size() - 4).append(" more");
      }
      return Component.m_237113_(sb.toString()).m_130940_(color);
    }
  }

  /** The verb for a single change. */
  private static String verb(LogRecord r, StateNames names) {
    return switch (r.action) {
      case LogRecord.BREAK -> viaIsBlast(r) ? "blew up" : isFire(names.block(r.oldState)) ? "put out" : "broke";
      case LogRecord.PLACE -> "placed";
      default -> "replaced";
    };
  }

  private static boolean isFire(String block) {
    return block.equals("minecraft:fire") || block.equals("minecraft:soul_fire");
  }

  private static boolean viaIsBlast(LogRecord r) {
    // With no store loaded, a break never reads as blown up.
    LogStore s = WorldLog.store();
    return s != null && viaText(s, r.via).startsWith("explosion");
  }

  /** Whether the change put down a block that moves items on its own. */
  private static boolean movesItems(LogRecord r, StateNames names) {
    // Only a place or replace can put down a transferring block, so a break is never marked.
    return r.action != LogRecord.BREAK && TransferBlocks.is(names.block(r.newState));
  }

  static MutableComponent transferMark() {
    return Component.m_237113_(" !")
        .m_130948_(net.minecraft.network.chat.Style.f_131099_.m_131140_(ChatFormatting.RED).m_131136_(true)
            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(
                "Moves items out of containers by itself: it can empty a chest without the chest log showing who took what."))));
  }

  /** What a single change did with the block: old for a break, the new one for a place. */
  private static String blockOf(LogRecord r, StateNames names) {
    return switch (r.action) {
      case LogRecord.BREAK -> shortName(names.block(r.oldState));
      case LogRecord.PLACE -> shortName(names.block(r.newState));
      default -> shortName(names.block(r.oldState)) + " with " + shortName(names.block(r.newState));
    };
  }

  /** State ids resolved to block names without their properties, cached per instance. */
  private static final class StateNames {
    private final LogStore store;
    /**
     * The cache lives only as long as one render, so renaming states in the store shows up on the
     * next render.
     */
    private final Map<Integer, String> cache = new LinkedHashMap<>();

    StateNames(LogStore store) {
      this.store = store;
    }

    String block(int stateId) {
      // A state id missing from the store shows as "?", and the properties after '[' are dropped,
      // so every facing of a chest counts as one kind.
      return cache.computeIfAbsent(stateId, id -> {
        String text = store.states.get(id);
        if (text == null) {
          return "?";
        }
        int bracket = text.indexOf('[');
        return bracket < 0 ? text : text.substring(0, bracket);
      });
    }
  }

  static final class StateNamesPublic {
    static String block(LogStore store, int stateId) {
      return new StateNames(store).block(stateId);
    }
  }

  static String ago(long seconds) {
    // Clamped at zero so that a timestamp in the future reads as 0s.
    long d = Math.max(0, System.currentTimeMillis() / 1000 - seconds);
    if (d < 60) {
      return d + "s";
    }
    if (d < 3600) {
      return d / 60 + "m";
    }
    // Hours are shown up to 48, so a change from 30 hours ago reads 30.0h rather than 1.3d.
    if (d < 172800) {
      return String.format(Locale.ROOT, "%.1fh", d / 3600.0);
    }
    return String.format(Locale.ROOT, "%.1fd", d / 86400.0);
  }

  static String stamp(long seconds) {
    return STAMP.format(java.time.Instant.ofEpochSecond(seconds));
  }

  static String shortName(String id) {
    if (id == null) {
      return "?";
    }
    return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
  }

  /** Coordinates that run the teleport command when clicked. */
  static MutableComponent where(String dim, int x, int y, int z) {
    String text = x + " " + y + " " + z;
    return Component.m_237113_("(" + text + ")")
        .m_130948_(net.minecraft.network.chat.Style.f_131099_.m_131140_(ChatFormatting.DARK_AQUA)
            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                "/trident log goto " + x + " " + y + " " + z + " " + dim))
            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                Component.m_237113_("Click to go there (" + dim + ")"))));
  }

  static String actorName(LogStore store, int id) {
    return Actors.display(store.actors.get(id));
  }

  static String viaText(LogStore store, int id) {
    // Source 0 means no source, and an empty string makes via() draw nothing.
    if (id == 0) {
      return "";
    }
    String text = store.vias.get(id);
    return text == null ? "?" : text;
  }

  /** Players show in white with their key on hover; anyone else in yellow. */
  static MutableComponent who(LogStore store, LogRecord r) {
    String key = store.actors.get(r.actor);
    MutableComponent c = Component.m_237113_(Actors.display(key));
    if (Actors.isPlayer(key)) {
      c.m_130948_(net.minecraft.network.chat.Style.f_131099_.m_131140_(ChatFormatting.WHITE)
          .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(key.substring(2)))));
    } else {
      c.m_130940_(ChatFormatting.YELLOW);
    }
    return c;
  }

  /** The source of the change in brackets, or nothing when there is none. */
  static MutableComponent via(LogStore store, LogRecord r) {
    String v = viaText(store, r.via);
    return v.isEmpty() ? Component.m_237119_()
        : Component.m_237113_(" [" + v + "]").m_130940_(ChatFormatting.GOLD);
  }

  public static final int PER_PAGE = 8;
}
