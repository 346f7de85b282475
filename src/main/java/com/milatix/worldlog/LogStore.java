package com.milatix.worldlog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The storage engine. Everything is appended through one queue that a single
 * writer thread drains in batches, so logging never writes to disk on the
 * calling thread.
 *
 * <p>Each record is framed with its length and a CRC32. Reading a file stops
 * at the first frame that is torn or does not match its checksum, and the
 * writer cuts such an incomplete end off before it appends to the file again.
 */
public final class LogStore {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** Block records are bucketed by 256 blocks on each axis. */
    private static final int REGION_SHIFT = 8;

    /** The most records the queue will hold before new ones are dropped. */
    private static final int QUEUE_MAX = 600_000;

    /** Anything larger is a corrupt length, not a real record. */
    private static final int MAX_FRAME = 1 << 20;

    /** How many region files stay open. Above this the least recently used one is closed. */
    private static final int OPEN_FILES = 48;

    private final Path root;
    final InternTable actors;
    final InternTable vias;
    final InternTable states;
    final InternTable items;
    private final InternTable[] tables;

    /** The two logs, each in its own directory with its own file extension. */
    public enum Kind {
        /** Block changes. */
        BLOCK((byte) 1, "blocks", "blk"),
        /** Container contents changes. */
        CONTAINER((byte) 2, "containers", "ctr");

        final byte id;
        final String dir;
        final String ext;

        Kind(byte id, String dir, String ext) {
            this.id = id;
            this.dir = dir;
            this.ext = ext;
        }
    }

    /** What a caller sees. The record passed in is reused between calls. */
    public interface Visitor {
        /** Returning false stops the scan. */
        boolean visit(LogRecord record);
    }

    private record TableEntry(InternTable table, int id, String value) {}

    private record Write(Kind kind, String dim, LogRecord record) {}

    /** A marker the writer runs in order, so callers can wait for writes already queued. */
    private record Task(Runnable action, CountDownLatch done) {}

    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>(QUEUE_MAX);
    private final Thread thread;
    private volatile boolean stopping;

    private final AtomicLong dropped = new AtomicLong();
    private final AtomicLong written = new AtomicLong();
    private final AtomicLong queued = new AtomicLong();

    /** Files with a handle already open, kept until too many are open. */
    private final Map<Path, FileChannel> open = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Path, FileChannel> eldest) {
            if (size() <= OPEN_FILES) {
                return false;
            }
            closeQuietly(eldest.getValue());
            return true;
        }
    };

    /** Files already checked for a torn end during this run. */
    private final Set<Path> checked = new HashSet<>();

    /** Day names, cached so the file lookup does not format the date every time. */
    private final ConcurrentHashMap<Long, String> dayNames = new ConcurrentHashMap<>();

    public LogStore(Path root) throws IOException {
        this.root = root;
        Files.createDirectories(root);

        // Table entries are never dropped the way records are. If the queue is full, the first
        // offer fails and put blocks the caller until there is room. Losing one would leave
        // records pointing at an id the table file never got.
        InternTable.Sink sink = (table, id, value) -> {
            // Table lines use the same queue as records so on-disk ordering is
            // simply queue order.
            if (!queue.offer(new TableEntry(table, id, value))) {
                try {
                    queue.put(new TableEntry(table, id, value));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        actors = new InternTable(root.resolve("actors.tbl"), sink);
        vias = new InternTable(root.resolve("vias.tbl"), sink);
        states = new InternTable(root.resolve("states.tbl"), sink);
        items = new InternTable(root.resolve("items.tbl"), sink);
        tables = new InternTable[] {actors, vias, states, items};

        for (InternTable t : tables) {
            t.load();
            // A torn last line would add a wrong id. Cut it off before writing.
            long valid = t.validLength();
            if (Files.exists(t.file()) && Files.size(t.file()) > valid) {
                truncate(t.file(), valid);
            }
        }

        thread = new Thread(this::run, "milatix-worldlog-writer");
        // A non-daemon thread keeps the JVM alive until run returns, which happens only once
        // stopping is set. So close has to be called.
        thread.setDaemon(false);
        thread.start();
    }

    public Path root() {
        return root;
    }

    public long dropped() {
        return dropped.get();
    }

    public long written() {
        return written.get();
    }

    public int pending() {
        return queue.size();
    }

    public boolean append(Kind kind, String dim, LogRecord record) {
        if (stopping) {
            return false;
        }
        if (!queue.offer(new Write(kind, dim, record))) {
            // The queue is full: count the loss so it shows up in dropped().
            dropped.incrementAndGet();
            return false;
        }
        queued.incrementAndGet();
        return true;
    }

    /**
     * All writes queued before this call are on disk when it returns, unless
     * it gives up after 15 seconds. Does nothing on the writer thread.
     */
    public void sync() {
        // On the writer thread the marker could only run after the current task returns, so
        // waiting on it would just sit out the timeout.
        if (Thread.currentThread() == thread) {
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        try {
            queue.put(new Task(() -> {
            }, done));
            done.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs an action inside the writer thread, with every queued write before
     * it finished and every write after it waiting, so the action can move or
     * delete files without racing the writer.
     */
    public void runExclusive(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        try {
            queue.put(new Task(action, done));
            done.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void close() {
        // Set first so append refuses new records. The marker queued after it then covers
        // everything accepted before.
        stopping = true;
        // Wait for everything queued so far to be written.
        try {
            CountDownLatch done = new CountDownLatch(1);
            queue.put(new Task(() -> {
            }, done));
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The interrupt wakes a poll that is blocking. With stopping set, run drains what is left
        // and returns once the queue is empty.
        thread.interrupt();
        try {
            thread.join(10_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (FileChannel c : open.values()) {
            closeQuietly(c);
        }
        open.clear();
    }

    // === The writer ==========================================================

    private void run() {
        List<Object> batch = new ArrayList<>(8192);
        for (;;) {
            batch.clear();
            try {
                // The poll timeout lets an idle writer notice stopping within 400 ms even without
                // an interrupt.
                Object first = queue.poll(400, TimeUnit.MILLISECONDS);
                if (first == null) {
                    if (stopping) {
                        return;
                    }
                    continue;
                }
                batch.add(first);
                // Caps a batch at 20,001 items, so one pass never buffers an unbounded queue in
                // memory.
                queue.drainTo(batch, 20_000);
            } catch (InterruptedException e) {
                // When stopping, whatever is left is drained and processed before exiting.
                // Otherwise an interrupt is ignored and the loop polls again.
                if (stopping) {
                    queue.drainTo(batch);
                    if (batch.isEmpty()) {
                        return;
                    }
                } else {
                    continue;
                }
            }
            try {
                process(batch);
            } catch (Throwable t) {
                // One bad batch must not end the log for the rest of the run.
                LOGGER.log(Level.SEVERE, "[milatix] the world log writer failed on a batch", t);
            }
        }
    }

    private void process(List<Object> batch) {
        Map<Path, ByteArrayOutputStream> tableBytes = new LinkedHashMap<>();
        Map<Path, ByteArrayOutputStream> fileBytes = new LinkedHashMap<>();
        List<Task> tasks = new ArrayList<>();
        Buf buf = new Buf(256);

        for (Object o : batch) {
            if (o instanceof TableEntry e) {
                byte[] bytes = e.value().getBytes(StandardCharsets.UTF_8);
                // Bytes are buffered per file for the whole batch and written with one call per
                // file. Table files are flushed before region files, so new ids reach disk ahead
                // of the records that use them.
                ByteArrayOutputStream out = tableBytes.computeIfAbsent(e.table().file(), k -> new ByteArrayOutputStream());
                // A two-byte big-endian length, then the UTF-8 bytes.
                out.write((bytes.length >>> 8) & 0xFF);
                out.write(bytes.length & 0xFF);
                out.write(bytes, 0, bytes.length);
            } else if (o instanceof Write w) {
                buf.reset();
                encode(w.record(), buf);
                // An oversized record is counted as dropped and never framed, because the reader
                // would take its length as corruption and stop the file there.
                if (buf.size() > MAX_FRAME) {
                    dropped.incrementAndGet();
                    continue;
                }
                Path path = file(w.kind(), w.dim(), w.record().time, w.record().x, w.record().z);
                ByteArrayOutputStream out = fileBytes.computeIfAbsent(path, k -> new ByteArrayOutputStream(4096));
                CRC32 crc = new CRC32();
                crc.update(buf.data(), 0, buf.size());
                // A frame is a 4-byte big-endian length, the body, then the body's CRC32 as 4
                // bytes. That is 8 bytes beyond the body, which the reader adds to its offset.
                writeInt(out, buf.size());
                out.write(buf.data(), 0, buf.size());
                writeInt(out, (int) crc.getValue());
                written.incrementAndGet();
            } else if (o instanceof Task t) {
                tasks.add(t);
                // Everything queued before the task has to land before it runs.
                flush(tableBytes);
                flush(fileBytes);
                tableBytes.clear();
                fileBytes.clear();
                try {
                    // This runs on the writer thread after the flush. So open and checked are only
                    // ever touched by one thread, and the action sees every earlier write on disk.
                    t.action().run();
                } catch (Throwable ex) {
                    LOGGER.log(Level.WARNING, "[milatix] a world log task failed", ex);
                } finally {
                    // Counted down even when the action throws, so a waiting caller is not held
                    // until its timeout.
                    t.done().countDown();
                }
            }
        }
        flush(tableBytes);
        flush(fileBytes);
        // The handles stay open in the LRU instead of being closed per batch.
    }

    private void flush(Map<Path, ByteArrayOutputStream> pending) {
        for (Map.Entry<Path, ByteArrayOutputStream> e : pending.entrySet()) {
            if (e.getValue().size() == 0) {
                continue;
            }
            try {
                FileChannel channel = channel(e.getKey());
                channel.write(ByteBuffer.wrap(e.getValue().toByteArray()));
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "[milatix] could not write the world log file " + e.getKey(), ex);
                // Drop the handle so the next attempt opens it again instead of
                // failing on a broken one forever.
                FileChannel c = open.remove(e.getKey());
                if (c != null) {
                    closeQuietly(c);
                }
            }
        }
    }

    private FileChannel channel(Path path) throws IOException {
        FileChannel c = open.get(path);
        if (c != null && c.isOpen()) {
            return c;
        }
        Files.createDirectories(path.getParent());
        // Table files are not framed, so frame recovery would misread them. Their end is checked
        // once, in the constructor.
        boolean table = path.getFileName().toString().endsWith(".tbl");
        // Only the first open of a path in a run checks the end. Reopening a file after the LRU
        // closed it does not scan it again.
        if (!table && checked.add(path) && Files.exists(path)) {
            long valid = validEnd(path);
            if (valid < Files.size(path)) {
                LOGGER.warning("[milatix] cutting an incomplete end off " + path.getFileName());
                truncate(path, valid);
            }
        }
        // APPEND makes every write land at the current end, after the truncation above.
        c = FileChannel.open(path, StandardOpenOption.CREATE,
                StandardOpenOption.WRITE, StandardOpenOption.APPEND);
        open.put(path, c);
        return c;
    }

    private static void truncate(Path path, long size) throws IOException {
        try (FileChannel c = FileChannel.open(path, StandardOpenOption.WRITE)) {
            c.truncate(size);
        }
    }

    private static void closeQuietly(FileChannel c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        // write keeps only the low 8 bits, so these four calls write v big-endian, matching
        // readInt.
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // === Paths ===============================================================

    private String day(long seconds) {
        // floorDiv rounds toward earlier days for negative seconds. For example 86,399 gives day
        // 0, "19700101", and -1 gives day -1, "19691231". The fixed-width names sort by date as
        // plain strings.
        return dayNames.computeIfAbsent(Math.floorDiv(seconds, 86400L), d -> {
            LocalDate date = LocalDate.ofEpochDay(d);
            return String.format("%04d%02d%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        });
    }

    static String dimName(String dim) {
        StringBuilder sb = new StringBuilder(dim.length());
        for (int i = 0; i < dim.length(); i++) {
            char c = dim.charAt(i);
            // Any other character becomes '_', so "a:b" and "a/b" share the directory "a_b".
            sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
        }
        return sb.toString();
    }

    private Path file(Kind kind, String dim, long seconds, int x, int z) {
        return root.resolve(kind.dir)
                .resolve(dimName(dim))
                .resolve(day(seconds))
                .resolve("r." + (x >> REGION_SHIFT) + "." + (z >> REGION_SHIFT) + "." + kind.ext);
    }

    // === Codec ===============================================================

    private static void encode(LogRecord r, Buf b) {
        b.put(r.kind);
        // Stored as 32 bits. decode reads them back unsigned, so times from 0 to 2^32-1 seconds
        // round-trip.
        b.putInt((int) r.time);
        b.putInt(r.x);
        b.putShort(r.y);
        b.putInt(r.z);
        b.putVar(r.actor);
        b.putVar(r.via);
        if (r.kind == LogRecord.KIND_BLOCK) {
            b.put(r.action);
            b.putVar(r.oldState);
            b.putVar(r.newState);
            // NBT is encoded here, on the writer thread, when no bytes were given.
            byte[] oldNbt = r.oldNbt != null ? r.oldNbt : NbtCodec.encode(r.oldTag);
            byte[] newNbt = r.newNbt != null ? r.newNbt : NbtCodec.encode(r.newTag);
            // Flag bits: 1 means old NBT follows, 2 means new NBT, 4 means a group id. Absent
            // parts take no bytes.
            b.put((oldNbt != null ? 1 : 0) | (newNbt != null ? 2 : 0) | (r.group != 0 ? 4 : 0));
            if (oldNbt != null) {
                b.putBytes(oldNbt);
            }
            if (newNbt != null) {
                b.putBytes(newNbt);
            }
            if (r.group != 0) {
                b.putVar(r.group);
            }
        } else {
            b.putVar(r.item);
            b.putInt(r.delta);
            b.putShort(r.slot);
            b.putVar(r.block);
            byte[] stack = r.stackNbt != null ? r.stackNbt : NbtCodec.encode(r.stackTag);
            b.put(stack != null ? 1 : 0);
            if (stack != null) {
                b.putBytes(stack);
            }
        }
    }

    private static void decode(byte[] body, int len, LogRecord r) {
        Buf.Reader in = new Buf.Reader(body, len);
        r.kind = in.get();
        r.time = in.getInt() & 0xFFFFFFFFL;
        r.x = in.getInt();
        r.y = in.getShort();
        r.z = in.getInt();
        r.actor = in.getVar();
        r.via = in.getVar();
        // The record is reused across frames, so NBT fields from the previous frame must be
        // cleared.
        r.stackNbt = null;
        r.newNbt = null;
        r.oldNbt = null;
        r.stackTag = null;
        r.newTag = null;
        r.oldTag = null;
        if (r.kind == LogRecord.KIND_BLOCK) {
            r.action = in.get();
            r.oldState = in.getVar();
            r.newState = in.getVar();
            int flags = in.get();
            if ((flags & 1) != 0) {
                r.oldNbt = in.getBytes();
            }
            if ((flags & 2) != 0) {
                r.newNbt = in.getBytes();
            }
            r.group = (flags & 4) != 0 ? in.getVar() : 0;
        } else {
            r.item = in.getVar();
            r.delta = in.getInt();
            r.slot = in.getShort();
            r.block = in.getVar();
            int flags = in.get();
            if ((flags & 1) != 0) {
                r.stackNbt = in.getBytes();
            }
        }
    }

    // === Reading =============================================================

    /**
     * Walks frames, calling the consumer, if any, for each whole and intact one
     * until it returns false. Returns the end of the last frame read.
     */
    private static long frames(Path path, FrameConsumer consumer) throws IOException {
        long offset = 0;
        byte[] body = new byte[4096];
        CRC32 crc = new CRC32();
        InputStream raw = Files.newInputStream(path);
        if (path.getFileName().toString().endsWith(".gz")) {
            raw = new GZIPInputStream(raw, 65536);
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(raw, 131072))) {
            for (;;) {
                int len;
                try {
                    len = in.readInt();
                } catch (EOFException e) {
                    return offset;
                }
                // A zero or negative length also ends the walk, which is how an all-zero tail
                // after a crash reads.
                if (len <= 0 || len > MAX_FRAME) {
                    // A length out of range is a torn write, not a real record.
                    return offset;
                }
                if (body.length < len) {
                    // The buffer grows at least by doubling. A 5,000-byte frame after the initial
                    // 4,096 gives 8,192.
                    body = new byte[Math.max(len, body.length * 2)];
                }
                try {
                    in.readFully(body, 0, len);
                    int stored = in.readInt();
                    crc.reset();
                    crc.update(body, 0, len);
                    if ((int) crc.getValue() != stored) {
                        return offset;
                    }
                } catch (EOFException e) {
                    // A torn last frame: everything before it is intact, and
                    // that is exactly what recovery keeps.
                    return offset;
                }
                // Advanced only after the CRC matches. So on any early return the offset is the
                // end of the last intact frame, which is the length recovery truncates to.
                offset += 8L + len;
                if (consumer != null && !consumer.frame(body, len)) {
                    return offset;
                }
            }
        }
    }

    private interface FrameConsumer {
        boolean frame(byte[] body, int len);
    }

    private static long validEnd(Path path) throws IOException {
        return frames(path, null);
    }

    /**
     * Visits every record whose block lies in [minX,maxX]x[minZ,maxZ] and
     * whose time lies inside the range, day by day, newest day first when
     * asked for.
     */
    public void scan(Kind kind, String dim, int minX, int minZ, int maxX, int maxZ,
            long fromSec, long toSec, boolean newestDayFirst, Visitor visitor) {
        Path dimDir = root.resolve(kind.dir).resolve(dimName(dim));
        if (!Files.isDirectory(dimDir)) {
            return;
        }
        List<Path> days = new ArrayList<>();
        // Clamped so a negative start does not name a day before 1970. Day names are then compared
        // as strings, which the fixed 8-digit form allows.
        String fromDay = day(Math.max(0, fromSec));
        String toDay = day(toSec);
        try (Stream<Path> s = Files.list(dimDir)) {
            s.filter(p -> {
                String n = p.getFileName().toString();
                // Only 8-character names inside the range count, so other entries in the directory
                // are skipped.
                return n.length() == 8 && n.compareTo(fromDay) >= 0 && n.compareTo(toDay) <= 0 && Files.isDirectory(p);
            }).sorted().forEach(days::add);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "[milatix] could not list the world log", e);
            return;
        }
        if (newestDayFirst) {
            Collections.reverse(days);
        }

        int rx0 = minX >> REGION_SHIFT;
        int rx1 = maxX >> REGION_SHIFT;
        int rz0 = minZ >> REGION_SHIFT;
        int rz1 = maxZ >> REGION_SHIFT;
        // Over 256 regions, listing a day is cheaper than probing every file
        // name. The filter by region bounds follows in the visit.
        boolean wide = (long) (rx1 - rx0 + 1) * (rz1 - rz0 + 1) > 256L;

        LogRecord record = new LogRecord();
        record.dim = dim;
        // An array, so the lambdas can both set it and see whether the visitor asked to stop.
        boolean[] go = {true};

        for (Path dayDir : days) {
            List<Path> files = new ArrayList<>();
            if (wide) {
                String suffix = "." + kind.ext;
                try (Stream<Path> s = Files.list(dayDir)) {
                    s.filter(p -> {
                        String n = p.getFileName().toString();
                        return n.endsWith(suffix) || n.endsWith(suffix + ".gz");
                    }).sorted().forEach(p -> {
                        // "r.-1.2.blk.gz" splits into r, -1, 2, blk, gz. A name that does not
                        // parse throws and is skipped.
                        String[] parts = p.getFileName().toString().split("\\.");
                        try {
                            int rx = Integer.parseInt(parts[1]);
                            int rz = Integer.parseInt(parts[2]);
                            if (rx < rx0 || rx > rx1 || rz < rz0 || rz > rz1) {
                                return;
                            }
                            // A day half-compacted by a crashed run holds both;
                            // the packed one is the whole file, never behind it.
                            String n = p.getFileName().toString();
                            if (n.endsWith(".gz") || !Files.exists(dayDir.resolve(n + ".gz"))) {
                                files.add(p);
                            }
                        } catch (RuntimeException ignored) {
                        }
                    });
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "[milatix] could not list " + dayDir, e);
                }
            } else {
                // Prefer the packed file when a region has both.
                for (int rx = rx0; rx <= rx1; rx++) {
                    for (int rz = rz0; rz <= rz1; rz++) {
                        Path file = dayDir.resolve("r." + rx + "." + rz + "." + kind.ext);
                        Path packed = dayDir.resolve(file.getFileName() + ".gz");
                        if (Files.exists(packed)) {
                            files.add(packed);
                        } else if (Files.exists(file)) {
                            files.add(file);
                        }
                    }
                }
            }

            for (Path file : files) {
                if (!go[0]) {
                    break;
                }
                try {
                    frames(file, (body, len) -> {
                        decode(body, len, record);
                        // A region file holds every block in its 256 by 256 area, so records are
                        // filtered again by the exact bounds and time.
                        if (record.time < fromSec || record.time > toSec) {
                            return true;
                        }
                        if (record.x < minX || record.x > maxX || record.z < minZ || record.z > maxZ) {
                            return true;
                        }
                        go[0] = visitor.visit(record);
                        return go[0];
                    });
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "[milatix] could not read " + file, e);
                }
            }
            if (!go[0]) {
                break;
            }
        }
    }

    // === Maintenance =========================================================

    /**
     * Gzips every region file in days older than two days ago. Returns how
     * many files were packed.
     */
    public int compact() {
        long nowSec = System.currentTimeMillis() / 1000L;
        // Only day names strictly earlier than the day two days ago are packed. The last three
        // days stay as plain appendable files.
        String keepFrom = day(nowSec - 2 * 86400L);
        int packed = 0;
        for (Kind kind : Kind.values()) {
            Path base = root.resolve(kind.dir);
            if (!Files.isDirectory(base)) {
                continue;
            }
            try (Stream<Path> dims = Files.list(base)) {
                for (Path dimDir : (Iterable<Path>) dims::iterator) {
                    if (!Files.isDirectory(dimDir)) {
                        continue;
                    }
                    try (Stream<Path> dayDirs = Files.list(dimDir)) {
                        for (Path dayDir : (Iterable<Path>) dayDirs::iterator) {
                            String name = dayDir.getFileName().toString();
                            if (name.length() != 8 || name.compareTo(keepFrom) >= 0 || !Files.isDirectory(dayDir)) {
                                continue;
                            }
                            try (Stream<Path> files = Files.list(dayDir)) {
                                for (Path file : (Iterable<Path>) files::iterator) {
                                    String n = file.getFileName().toString();
                                    // Already packed ".gz" files and ".gz.tmp" leftovers do not
                                    // end with the bare extension, so they are skipped.
                                    if (!n.endsWith("." + kind.ext)) {
                                        continue;
                                    }
                                    if (packOne(file)) {
                                        packed++;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "[milatix] compressing the world log failed", e);
            }
        }
        return packed;
    }

    private static boolean packOne(Path file) {
        Path gz = file.resolveSibling(file.getFileName() + ".gz");
        Path tmp = file.resolveSibling(file.getFileName() + ".gz.tmp");
        try {
            // Once the ".gz" exists, scans read it instead of the plain file, so removing the
            // plain file loses nothing.
            if (Files.exists(gz)) {
                // A previous run packed it and died before deleting the original.
                Files.deleteIfExists(file);
                return false;
            }
            try (InputStream in = Files.newInputStream(file);
                 OutputStream out = new GZIPOutputStream(Files.newOutputStream(tmp), 65536)) {
                in.transferTo(out);
            }
            Files.move(tmp, gz, StandardCopyOption.ATOMIC_MOVE);
            Files.delete(file);
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "[milatix] could not compress " + file.getFileName(), e);
            try {
                Files.deleteIfExists(tmp);
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /** Deletes every day directory older than the cutoff. */
    public int purge(Kind kind, long cutoffSec) {
        int[] removed = {0};
        runExclusive(() -> {
            Path base = root.resolve(kind.dir);
            if (!Files.isDirectory(base)) {
                return;
            }
            String cutoffDay = day(cutoffSec);
            try (Stream<Path> dims = Files.list(base)) {
                for (Path dimDir : (Iterable<Path>) dims::iterator) {
                    if (!Files.isDirectory(dimDir)) {
                        continue;
                    }
                    try (Stream<Path> dayDirs = Files.list(dimDir)) {
                        for (Path dayDir : (Iterable<Path>) dayDirs::iterator) {
                            String name = dayDir.getFileName().toString();
                            if (name.length() == 8 && name.compareTo(cutoffDay) < 0) {
                                // Handles under the day are closed and its paths forgotten first,
                                // so a day recreated later is checked again and opened fresh.
                                closeIn(dayDir);
                                deleteTree(dayDir);
                                removed[0]++;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "[milatix] purging the world log failed", e);
            }
        });
        // Read once runExclusive returns, after the task has run on the writer thread.
        return removed[0];
    }

    private void closeIn(Path dir) {
        open.entrySet().removeIf(e -> {
            if (e.getKey().startsWith(dir)) {
                closeQuietly(e.getValue());
                return true;
            }
            return false;
        });
        checked.removeIf(p -> p.startsWith(dir));
    }

    private static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            List<Path> all = new ArrayList<>(s.toList());
            // Reversing the walk order deletes children before their directories.
            Collections.reverse(all);
            for (Path p : all) {
                Files.deleteIfExists(p);
            }
        }
    }

    /** Dimensions that have any of the kind of history. */
    public Set<String> dimensions(Kind kind) {
        Set<String> out = new LinkedHashSet<>();
        Path base = root.resolve(kind.dir);
        if (!Files.isDirectory(base)) {
            return out;
        }
        try (Stream<Path> s = Files.list(base)) {
            s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString()));
        } catch (IOException ignored) {
        }
        return out;
    }

    /** Size on disk and the number of day directories, for the status line. */
    public long[] usage(Kind kind) {
        // Index 0 is bytes on disk, index 1 is the number of day directories.
        long[] r = {0, 0};
        Path base = root.resolve(kind.dir);
        if (!Files.isDirectory(base)) {
            return r;
        }
        Set<String> days = new HashSet<>();
        try (Stream<Path> s = Files.walk(base)) {
            s.filter(Files::isRegularFile).forEach(p -> {
                try {
                    r[0] += Files.size(p);
                } catch (IOException ignored) {
                }
                // Days are counted by name, so the same date in two dimensions counts once.
                days.add(p.getParent().getFileName().toString());
            });
        } catch (IOException ignored) {
        }
        r[1] = days.size();
        return r;
    }
}
