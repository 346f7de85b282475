package com.milatix.worldlog;

import net.minecraft.nbt.CompoundTag;

/**
 * A row as the scanner yields it: one event. Block records carry the block-entity
 * payloads; container records carry the slot and the item it held.
 */
public final class LogRecord {
    public static final byte KIND_BLOCK = 1;
    public static final byte KIND_CONTAINER = 2;

    // Block actions.
    public static final byte BREAK = 0;
    public static final byte PLACE = 1;
    public static final byte REPLACE = 2;

    public byte kind;
    public long time;        // unix seconds
    public String dim;
    public int x, y, z;
    public int actor;        // actor id
    public int via;          // cause id, 0 = none

    /** Grouping marker for rows that belong together. */
    public int group;

    // ---- block ----
    public byte action;
    public int oldState, newState;          // state ids
    public CompoundTag oldTag, newTag;
    /** Block-entity payloads, kept as bytes. */
    public byte[] oldNbt, newNbt;

    // ---- container ----
    public int item;         // item id
    /**
     * Positive means items went in and negative means they came out.
     */
    public int delta;        // signed stack count
    /** Slot index in the inventory, -1 when unknown. */
    public int slot = -1;
    /** The full stack. */
    public CompoundTag stackTag;
    public byte[] stackNbt;

    /**
     * Copied with the other fields by copy().
     */
    public int block;

    /**
     * A copy that outlives the scanner's row. Byte payloads are cloned; the CompoundTag fields are
     * shared with the source, not copied.
     */
    public LogRecord copy() {
        LogRecord r = new LogRecord();
        r.kind = kind; r.time = time; r.dim = dim; r.x = x; r.y = y; r.z = z;
        r.actor = actor; r.via = via; r.group = group;
        r.action = action; r.oldState = oldState; r.newState = newState;
        // The tags are shared references, so changing one changes the source row too.
        r.oldTag = oldTag; r.newTag = newTag;
        r.oldNbt = oldNbt == null ? null : oldNbt.clone();
        r.newNbt = newNbt == null ? null : newNbt.clone();
        r.item = item; r.delta = delta; r.slot = slot;
        r.stackTag = stackTag; r.stackNbt = stackNbt == null ? null : stackNbt.clone();
        r.block = block;
        return r;
    }
}
