// Stand-in (stubs/) for Forge's Event: base of every bus event, with cancellation for @Cancelable types.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** True when this event's class (or a superclass: @Cancelable is inherited) is annotated {@link Cancelable}. */
    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }
}
