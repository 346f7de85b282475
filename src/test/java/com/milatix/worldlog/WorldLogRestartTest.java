/*
 * Checks what the world log keeps across a server restart and how its day files are framed. The
 * first test records a dig and a renamed login on one server, then tears the newest day file. It
 * then writes rows dated six and three days back straight through LogStore and boots again.
 * Six-day-old records must disappear, the three-day-old file must gain a .gz, and lookups must
 * still find both its rows and the new name. The second test appends a corrupted copy of a frame
 * and expects it to be dropped and cut off on reopening.
 */
package com.milatix.worldlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.milatix.TestServer;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WL10: what the log keeps across restarts and days, and the framing its files rest on. */
class WorldLogRestartTest {

    /**
     * JUnit gives each test a fresh directory, used both as the server root and, in the second
     * test, as the LogStore root.
     */
    @TempDir
    Path dir;

    @Test
    void recordsSurviveARestartOldDaysArePurgedAndFinishedDaysPackedButStillRead() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // blockHours = 96 keeps four days of block history, so of the rows written below the
        // six-day-old one falls outside it and the three-day-old ones stay.
        Files.writeString(dir.resolve("config/milatix-common.toml"), "[worldlog]\nblockHours = 96\n");
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer alice = t.server.join("Alice");
            TestServer.dig(alice, new BlockPos(1, 63, 2));
            t.server.join(new GameProfile(alice.m_20148_(), "Alicia")); // logs in again renamed: same UUID, a new name
        }
        Path root = dir.resolve("world/milatix/worldlog");
        Path days = root.resolve("blocks/minecraft_overworld");
        // list sorts by path, so index 0 is the first day folder present after the first server.
        Files.write(list(days).get(0).resolve("r.0.0.blk"), new byte[] {0, 0, 0, 50, 1, 2, 3},
                StandardOpenOption.APPEND); // a write torn by a crash
        // A LogStore opened without a server on the same root, so rows can be given any time.
        LogStore old = new LogStore(root);
        // With DAY = 86400, the rows lie 518400, 259200, 259210 and 259300 seconds back. x 3 and x
        // 4 are 10 seconds apart, and x 5 is 90 seconds before x 4.
        long[][] rows = {{6 * DAY, 9}, {3 * DAY, 3}, {3 * DAY + 10, 4}, {3 * DAY + 100, 5}}; // seconds ago, x
        for (long[] r : rows) old.append(LogStore.Kind.BLOCK, "minecraft:overworld", row(old, r[0], (int) r[1]));
        old.close();
        List<Path> before = list(days); // six days ago, three days ago, today
        try (TestServer t = new TestServer(dir)) {
            t.console("setblock 2 64 2 stone");
            Path packed = before.get(1).resolve("r.0.0.blk.gz");
            // Polls for at most 2000 × 10 ms = 20 s. The loop never ticks the server, so purging
            // and packing are expected to happen without ticks.
            for (int i = 0; i < 2000 && (Files.exists(before.get(0)) || !Files.exists(packed)); i++) Thread.sleep(10);
            assertFalse(Files.exists(before.get(0)));
            assertTrue(Files.exists(packed));
            // u: takes both a player name and the #command actor, and r:#global drops the area
            // limit.
            List<String> out = console(t, "trident log lookup u:Alice,#command r:#global t:1h", "changes and");
            has(out, "Alicia broke grass_block (1 63 2)"); // found by her old name, shown by her new one
            has(out, "#command placed stone [command] (2 64 2)");
            // r:1 around x 4 covers x 3 to 5. t:4d reaches back 345600 s, which takes in the rows
            // at 259200 to 259300 s.
            out = console(t, "trident log lookup at:4,64,0 r:1 t:4d", "changes and");
            has(out, "3.0d #old broke 2 blocks - stone x2 (3 64 0) 2x1x1"); // ten seconds apart: one line
            has(out, "3.0d #old broke stone (5 64 0)"); // a minute and a half earlier: a line of its own
            // t:2d is only 172800 s, so none of the three-day-old rows qualify.
            has(console(t, "trident log lookup at:4,64,0 r:1 t:2d", "found."), "Nothing found.");
        }
    }

    @Test
    void aBrokenFrameEndsTheFileAndIsCutOffBeforeTheNextWrite() throws Exception {
        // The store is rooted directly at the temp dir, and the single row is written in dimension
        // "d".
        LogStore s = new LogStore(dir);
        s.append(LogStore.Kind.BLOCK, "d", row(s, 0, 0));
        s.close();
        Path file;
        try (Stream<Path> w = Files.walk(dir)) {
            file = w.filter(p -> p.toString().endsWith(".blk")).findFirst().orElseThrow();
        }
        // After one append the file holds exactly one frame, so these bytes are that frame; the
        // size check below relies on it.
        byte[] frame = Files.readAllBytes(file);
        frame[frame.length - 1] ^= 1; // the same frame with a checksum that does not match
        Files.write(file, frame, StandardOpenOption.APPEND);
        s = new LogStore(dir);
        // Reopening counts only the first frame; the copy with the bad checksum is not read.
        assertEquals(1, rows(s));
        s.append(LogStore.Kind.BLOCK, "d", row(s, 0, 0));
        // Synced so the scan and the file size see the second append.
        s.sync();
        assertEquals(2, rows(s));
        // Exactly two frames long: the broken copy was removed before the new frame was written,
        // or the file would be three frames long.
        assertEquals(2L * frame.length, Files.size(file));
        s.close();
    }

    /**
     * Seconds in a day; record times below are in epoch seconds.
     */
    static final long DAY = 86400;

    /** A stone broken by the system actor "old" at x, y 64, z 0. */
    static LogRecord row(LogStore s, long secondsAgo, int x) {
        LogRecord r = new LogRecord();
        r.kind = LogRecord.KIND_BLOCK;
        r.time = System.currentTimeMillis() / 1000 - secondsAgo;
        r.x = x;
        r.y = 64;
        // The ids are interned in s's own tables, so the record only makes sense when appended to
        // that same store.
        r.actor = s.actors.intern("s:old");
        r.oldState = s.states.intern("minecraft:stone");
        r.newState = s.states.intern("minecraft:air");
        return r;
    }

    static int rows(LogStore s) {
        int[] n = {0};
        // Scans x and z from -9 to 9 and times from 0 to 2^32 s. The callback counts each row and
        // returns true so the scan goes on; the one-element array lets the lambda change the
        // count.
        s.scan(LogStore.Kind.BLOCK, "d", -9, -9, 9, 9, 0, 1L << 32, true, r -> ++n[0] > 0);
        return n[0];
    }

    static List<Path> list(Path dir) throws Exception {
        try (Stream<Path> s = Files.list(dir)) {
            // Copied into an ArrayList because toList gives an unmodifiable list.
            return new ArrayList<>(s.sorted().toList());
        }
    }

    static List<String> console(TestServer t, String command, String until) throws Exception {
        // Only output that appears after this point is searched.
        int from = t.server.consoleOutput().size();
        t.server.console(command);
        // Each pass ticks the server and sleeps 2 ms, so the command's work can proceed; it gives
        // up after 5000 passes.
        for (int i = 0; i < 5000; i++) {
            List<String> out = t.server.consoleOutput();
            List<String> got = out.subList(from, out.size());
            if (got.stream().anyMatch(s -> s.contains(until))) return got;
            t.server.tick();
            Thread.sleep(2);
        }
        // fail always throws; the return only gives the expression the method's type.
        return fail("no '" + until + "' in " + t.server.consoleOutput());
    }

    static void has(List<String> lines, String part) {
        assertTrue(lines.stream().anyMatch(s -> s.contains(part)), part + " not in " + lines);
    }
}
