// Stand-in (stubs/) for Forge's ParallelDispatchEvent: a mod-bus setup event whose enqueued work runs after dispatch.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final ModContainer container;
    private final List<Runnable> queued = new ArrayList<>();

    public ParallelDispatchEvent(ModContainer container) {
        this.container = container;
    }

    /** Work that must run on the loading thread once every listener has seen the event. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queued.add(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done;
    }

    /** Host: runs the enqueued work (the loader calls it after posting). */
    public void runEnqueuedWork() {
        for (Runnable r : queued) r.run();
        queued.clear();
    }

    public ModContainer getContainer() { return container; }
}
