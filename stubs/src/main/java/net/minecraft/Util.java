// Stand-in (stubs/) for Minecraft's net.minecraft.Util: the background and I/O worker pools.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    /**
     * Minecraft sizes this pool by processor count; here it is fixed at two threads.
     */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2, Util::daemon);
    private static final ExecutorService IO = Executors.newCachedThreadPool(Util::daemon);

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "Worker");
        t.setDaemon(true);
        return t;
    }

    /** backgroundExecutor */
    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    /** ioPool */
    public static ExecutorService m_183992_() {
        return IO;
    }
}
