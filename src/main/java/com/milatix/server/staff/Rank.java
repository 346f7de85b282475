package com.milatix.server.staff;

/**
 * Trident staff ranks an admin hands out in config/milatix/staff.json, lowest first: a rank holds
 * every permission of the ranks below it.
 */
public enum Rank {
    HELPER,
    MODERATOR,
    ADMIN;

    /** True when this rank is {@code other} or above it. */
    public boolean atLeast(Rank other) {
        return ordinal() >= other.ordinal();
    }
}
