// Stand-in (stubs/) for Minecraft's net.minecraft.Util: the background and I/O worker pools.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    private static final ExecutorService BACKGROUND = pool("Worker-Main-", Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 1)));
    private static final ExecutorService IO = Executors.newCachedThreadPool(named("IO-Worker-"));

    private Util() {
    }

    private static java.util.concurrent.ThreadFactory named(String prefix) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    private static ExecutorService pool(String prefix, int size) {
        return Executors.newFixedThreadPool(size, named(prefix));
    }

    /** backgroundExecutor */
    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    /** ioPool */
    public static ExecutorService m_183992_() {
        return IO;
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
