package com.milatix.worldlog;

/**
 * Who made a world change and how: the actor key (see {@link Actors}), a short "via" text
 * ({@code ""} when there is nothing to add) and a group id that ties rows together (the explosion
 * id, 0 for none). Block rows copy the group into {@link LogRecord#group}.
 */
public record Cause(String actor, String via, int group) {

    public Cause {
        // via is never null, so callers can test via().isEmpty() without a null check.
        if (via == null) via = "";
    }

    /** A cause that belongs to no group. */
    public Cause(String actor, String via) {
        this(actor, via, 0);
    }

    /** The same actor and group with another via. */
    public Cause withVia(String via) {
        return new Cause(actor, via, group);
    }
}
