package com.milatix.server.staff;

/**
 * What a staff rank allows, each with the lowest rank that holds it.
 */
public enum Permission {
    /** Sees the real world: chunks and blocks are sent unfiltered by the anti-xray. */
    ANTIXRAY_BYPASS(Rank.MODERATOR);

    /** The lowest rank holding this permission; every higher rank holds it too. */
    public final Rank lowest;

    Permission(Rank lowest) {
        this.lowest = lowest;
    }

    /** Whether a player of this rank (null = not staff) holds the permission. */
    public boolean heldBy(Rank rank) {
        return rank != null && rank.atLeast(lowest);
    }
}
