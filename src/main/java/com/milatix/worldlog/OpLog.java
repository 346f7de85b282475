package com.milatix.worldlog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The operations ledger: one line per operation, so its changes can be found
 * later as a single thing instead of as a pile of unrelated block changes.
 */
final class OpLog {
  private static final Logger LOGGER = Logger.getLogger("milatix");

  record Op(int id, String type, long start, long end, UUID issuer, String issuerName,
            String dim, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
            long changed, long conflicts, String params, boolean containers) {
    /** How the operation's changes are tagged in the change log. */
    String via() {
      return type + ":" + id;
    }
  }

  private static final List<Op> OPS = new ArrayList<>();
  private static Path file;
  private static int next = 1;

  private OpLog() {
  }

  static synchronized void load(Path path) {
    file = path;
    OPS.clear();
    next = 1;
    if (!Files.exists(path)) {
      return;
    }
    try {
      for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
        // The -1 limit keeps trailing empty fields, so an empty params column still counts toward
        // the 16.
        String[] p = line.split("\t", -1);
        if (p.length < 16) {
          continue; // too few fields: skip rather than misread
        }
        try {
          UUID issuer = p[3].isEmpty() ? null : UUID.fromString(p[3]);
          // Field 14 holds the end time and field 15 the params, matching the write order in
          // add().
          Op op = new Op(Integer.parseInt(p[0]), p[1], Long.parseLong(p[2]), Long.parseLong(p[14]),
              issuer, p[4], p[5], Integer.parseInt(p[6]), Integer.parseInt(p[7]), Integer.parseInt(p[8]),
              Integer.parseInt(p[9]), Integer.parseInt(p[10]), Integer.parseInt(p[11]),
              Long.parseLong(p[12]), Long.parseLong(p[13]), p[15],
              p.length > 16 && p[16].equals("1"));
          OPS.add(op);
          // The counter goes past the highest id seen, so new ids never clash with loaded ones,
          // even if lines are out of order.
          next = Math.max(next, op.id() + 1);
        } catch (RuntimeException ignored) {
          // a damaged line must never keep the rest of the log unreadable
        }
      }
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "[milatix] could not read the world log operations list", e);
    }
  }

  /** Hands out the id before the operation runs, so its changes can be tagged with it. */
  static synchronized int reserve() {
    // A reserved id is used up even if the operation is never added.
    return next++;
  }

  static synchronized void add(Op op) {
    // The operation is kept in memory even when there is no file or the write fails.
    OPS.add(op);
    if (file == null) {
      return;
    }
    // Tabs and newlines in params become spaces so the line keeps its field count; other text
    // fields are written as they are.
    String line = op.id() + "\t" + op.type() + "\t" + op.start() + "\t" + (op.issuer() == null ? "" : op.issuer())
        + "\t" + op.issuerName() + "\t" + op.dim() + "\t" + op.minX() + "\t" + op.minY() + "\t" + op.minZ()
        + "\t" + op.maxX() + "\t" + op.maxY() + "\t" + op.maxZ() + "\t" + op.changed() + "\t" + op.conflicts()
        + "\t" + op.end() + "\t" + op.params().replace('\t', ' ').replace('\n', ' ')
        + "\t" + (op.containers() ? "1" : "0") + "\n";
    try {
      Files.writeString(file, line, StandardCharsets.UTF_8,
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "[milatix] could not save the world log operations list", e);
    }
  }

  static synchronized Op find(int id) {
    for (Op op : OPS) {
      if (op.id() == id) {
        return op;
      }
    }
    return null;
  }

  static synchronized List<Op> recent(int n) {
    // Returns a copy of the last n operations in the order they were added.
    return new ArrayList<>(OPS.subList(Math.max(0, OPS.size() - n), OPS.size()));
  }

  /** The latest operation by this issuer that changed anything. */
  static synchronized Op latestBy(UUID issuer) {
    for (int i = OPS.size() - 1; i >= 0; i--) {
      Op op = OPS.get(i);
      // Operations that changed nothing are skipped; a null issuer matches only operations with no
      // issuer.
      if (op.changed() > 0 && Objects.equals(op.issuer(), issuer)) {
        return op;
      }
    }
    return null;
  }
}
