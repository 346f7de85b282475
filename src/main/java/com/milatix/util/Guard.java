package com.milatix.util;

import com.milatix.server.diag.DiagLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs an event handler's body so that a failure never escapes into Forge: the body is timed for
 * diagnostics ({@link DiagLog#time}) while they are on, and a failure is caught and logged, the
 * first few per handler with their stack trace.
 */
public final class Guard {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** Failures per handler that are logged with a stack trace; later ones are only counted. */
    private static final int TRACES = 3;

    private static final Map<String, AtomicLong> FAILURES = new ConcurrentHashMap<>();

    /**
     * Set while a failure is being logged on this thread. The log record also reaches DiagLog's log
     * bridge, so a handler failing inside that path must not start another report.
     */
    private static final ThreadLocal<Boolean> REPORTING = ThreadLocal.withInitial(() -> false);

    private Guard() {}

    /** Runs body under the handler name, timing it and swallowing (and logging) any failure. */
    public static void run(String name, Runnable body) {
        // Read once, so a body that turns diagnostics on or off is not half-timed.
        boolean timed = DiagLog.on();
        long start = timed ? System.nanoTime() : 0L;
        try {
            body.run();
        } catch (RuntimeException | LinkageError t) {
            failed(name, t);
        } finally {
            if (timed) {
                try {
                    DiagLog.time(name, System.nanoTime() - start);
                } catch (RuntimeException ignored) {
                    // timing is best effort
                }
            }
        }
    }

    private static void failed(String name, Throwable t) {
        long n = FAILURES.computeIfAbsent(name, k -> new AtomicLong()).incrementAndGet();
        if (REPORTING.get()) return;
        REPORTING.set(true);
        try {
            if (n <= TRACES) {
                LOGGER.log(Level.WARNING, "[milatix] " + name + " failed (failure " + n + ")", t);
            }
        } finally {
            REPORTING.set(false);
        }
    }
}
