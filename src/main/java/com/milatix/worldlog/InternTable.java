package com.milatix.worldlog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Assigns numbers to strings so each string is stored once.
 *
 * <p>New values are handed to the sink as they are assigned; the file holds
 * one record per value, a length followed by its UTF-8 bytes.
 */
final class InternTable {

    /** Receives each newly assigned value with its id. */
    interface Sink {
        void append(InternTable table, int id, String value);
    }

    private final Path file;
    private final Sink sink;
    private final ConcurrentHashMap<String, Integer> ids = new ConcurrentHashMap<>();
    private final List<String> values = new ArrayList<>();

    InternTable(Path file, Sink sink) {
        this.file = file;
        this.sink = sink;
        // Ids start at 1, so a value's id equals its index in this list.
        values.add(null); // id 0 is reserved for "none"
    }

    Path file() {
        return file;
    }

    // Reading stops at the first incomplete record.

    /** Replays the file. */
    void load() throws IOException {
        // A missing file is an empty table.
        if (!Files.exists(file)) return;
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(Files.newInputStream(file), 65536))) {
            while (true) {
                int len;
                try {
                    // Each record is a two-byte unsigned length, so one value holds at most 65535
                    // UTF-8 bytes.
                    len = in.readUnsignedShort();
                } catch (EOFException e) {
                    return; // clean end
                }
                byte[] bytes = new byte[len];
                try {
                    in.readFully(bytes);
                } catch (EOFException e) {
                    // A record cut short by an interrupted write is dropped along with anything
                    // after it.
                    return; // torn tail - ignore
                }
                String s = new String(bytes, StandardCharsets.UTF_8);
                synchronized (values) {
                    values.add(s);
                    ids.put(s, values.size() - 1);
                }
            }
        }
    }

    /** Bytes the file holds as complete records. */
    long validLength() throws IOException {
        if (!Files.exists(file)) return 0;
        long valid = 0;
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(Files.newInputStream(file), 65536))) {
            while (true) {
                int len;
                try {
                    len = in.readUnsignedShort();
                } catch (EOFException e) {
                    return valid;
                }
                // A short skip means the last record is incomplete, so its bytes are not counted;
                // the result is where complete data ends.
                if (in.skipBytes(len) < len) return valid;
                // Two bytes of length plus the payload, e.g. "abc" takes 5 bytes.
                valid += 2 + len;
            }
        }
    }

    /** Returns the id for a value, assigning one if the value is new. */
    int intern(String value) {
        if (value == null) return 0;
        // Lock-free fast path; a miss is checked again under the lock so two threads cannot assign
        // the same value twice.
        Integer known = ids.get(value);
        if (known != null) return known;
        synchronized (values) {
            known = ids.get(value);
            if (known != null) return known;
            values.add(value);
            int id = values.size() - 1;
            // The sink is called while holding the lock, so values reach it in id order; the value
            // becomes findable only after the sink returns.
            sink.append(this, id, value);
            ids.put(value, id);
            return id;
        }
    }

    /** The id for a value already assigned, or 0: unlike {@link #intern}, it
     * assigns nothing and writes nothing. */
    int find(String value) {
        Integer known = value == null ? null : ids.get(value);
        return known == null ? 0 : known;
    }

    /** The value for a previously assigned id, or null for 0 or an unknown one. */
    String get(int id) {
        synchronized (values) {
            return id > 0 && id < values.size() ? values.get(id) : null;
        }
    }

    int size() {
        synchronized (values) {
            // The reserved slot 0 is not counted.
            return values.size() - 1;
        }
    }

    /** All values in id order. */
    List<String> snapshot() {
        synchronized (values) {
            // A copy, so callers can use it without holding the lock.
            return new ArrayList<>(values.subList(1, values.size()));
        }
    }
}
