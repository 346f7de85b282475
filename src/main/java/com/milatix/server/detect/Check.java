package com.milatix.server.detect;

/**
 * Every detection check an admin can switch on or off or give its own action. The constant name
 * is how the checks name themselves when they report ({@code ViolationManager.violate(p,
 * "NUKER", ...)}); {@link #id} is the camelCase key used in config/milatix/checks.json and in the
 * diagnostics environment, next to the other camelCase config keys.
 */
public enum Check {
    AIMBOT_SNAP("aimbotSnap"),
    AIMBOT_LOCK("aimbotLock"),
    AIMBOT_HEADSHOTS("aimbotHeadshots"),
    NUKER("nuker"),
    FASTBREAK("fastbreak"),
    XRAY_RATIO("xrayRatio"),
    BLOCK_REACH("blockReach"),
    SCAFFOLD_RATE("scaffoldRate"),
    SCAFFOLD_ANGLE("scaffoldAngle"),
    CHAT_SPAM("chatSpam"),
    FULLBRIGHT("fullbright");

    /** Key in checks.json and in the diagnostics "checks" object. */
    public final String id;

    Check(String id) {
        this.id = id;
    }

    /**
     * The check a reported name stands for: the constant name (as the checks report it) or the id
     * (as an admin writes it), ignoring case. Null for names that are no check, such as the
     * integrity findings ("UNKNOWN_MOD", "BLOCKED_MOD", ...).
     */
    public static Check byName(String name) {
        if (name == null) return null;
        for (Check c : values()) {
            if (c.name().equalsIgnoreCase(name) || c.id.equalsIgnoreCase(name)) return c;
        }
        return null;
    }
}
