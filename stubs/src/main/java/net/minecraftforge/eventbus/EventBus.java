// Stand-in (stubs/) for Forge's EventBus: dispatches events to listeners by type, priority and cancellation.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> body) {
    }

    private final Class<?> markerType; // null: any event; else listeners must take a subtype (the mod bus)
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(Class<?> markerType) {
        this.markerType = markerType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        // Scans only the methods this class itself declares, private ones included, since they are
        // made accessible below; Forge's bus scans public methods, inherited ones too.
        for (Method m : (statics ? (Class<?>) target : target.getClass()).getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event and be "
                        + (statics ? "static" : "an instance method") + " to be registered with " + target);
            }
            m.setAccessible(true);
            addListener(sub.priority(), sub.receiveCanceled(), (Class<Event>) m.getParameterTypes()[0], event -> {
                try {
                    m.invoke(statics ? null : target, event);
                } catch (InvocationTargetException e) {
                    EventBus.<RuntimeException>sneakyThrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        if (markerType != null && !markerType.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException(eventType.getName() + " is not a " + markerType.getSimpleName() + " for this bus");
        }
        listeners.add(new Listener(eventType, priority, receiveCancelled, (Consumer<Event>) consumer));
    }

    /** Host: drops every listener, as a fresh game start would have it. */
    public void reset() {
        listeners.clear();
    }

    @Override
    public boolean post(Event event) {
        List<Listener> targets = new ArrayList<>();
        for (Listener l : listeners) if (l.type.isInstance(event)) targets.add(l);
        targets.sort(Comparator.comparing(Listener::priority)); // stable: same priority in the order added
        for (Listener l : targets) if (!event.isCanceled() || l.receiveCanceled) l.body.accept(event);
        return event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
