// Stand-in (stubs/) for Forge's EventBus: dispatches events to listeners by type, priority and cancellation.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventBus implements IEventBus {
    private static final Logger LOG = Logger.getLogger("EventBus");
    private static final AtomicLong ORDER = new AtomicLong();

    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> body, long order, String name) {
    }

    private final String name;
    private final Class<?> markerType; // null: any event; else listeners must take a subtype (the mod bus)
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Listener>> byEvent = new ConcurrentHashMap<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    public EventBus(String name, Class<?> markerType) {
        this.name = name;
        this.markerType = markerType;
    }

    public EventBus(String name) {
        this(name, null);
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || !seen.add(m.getName() + Type.getMethodDescriptor(m))) continue;
                if (Modifier.isStatic(m.getModifiers()) != statics) {
                    if (statics) {
                        throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to be static"
                                + " because register() was called with a class type. Either make the method static,"
                                + " or call register() with an instance of " + type.getName() + ".");
                    }
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to NOT be static"
                            + " because register() was called with an instance. Either make the method non-static,"
                            + " or call register() with the class " + type.getName() + ".");
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but takes "
                            + params.length + " arguments; it must take exactly one argument, a subtype of Event");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                addListener(target, params[0], sub.priority(), sub.receiveCanceled(), event -> {
                    try {
                        m.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        sneakyThrow(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }, m.getDeclaringClass().getName() + "." + m.getName());
            }
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addListener(consumer, resolveEventType(consumer), priority, receiveCancelled, (Consumer<Event>) consumer, consumer.toString());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addListener(consumer, eventType, priority, receiveCancelled, (Consumer<Event>) consumer, consumer.toString());
    }

    private void addListener(Object owner, Class<?> eventType, EventPriority priority, boolean receiveCanceled,
                             Consumer<Event> body, String listenerName) {
        if (markerType != null && !markerType.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Listener for event " + eventType.getName() + " (" + listenerName
                    + ") takes an argument that is not a subtype of the base type " + markerType.getName()
                    + " of the " + name + " bus");
        }
        listeners.add(new Listener(owner, eventType, priority, receiveCanceled, body, ORDER.incrementAndGet(), listenerName));
        byEvent.clear();
    }

    @Override
    public void unregister(Object object) {
        registered.remove(object);
        listeners.removeIf(l -> l.owner == object);
        byEvent.clear();
    }

    /** Host: drops every listener, as a fresh game start would have it. */
    public void reset() {
        listeners.clear();
        registered.clear();
        byEvent.clear();
    }

    @Override
    public boolean post(Event event) {
        List<Listener> targets = byEvent.computeIfAbsent(event.getClass(), type -> {
            List<Listener> list = new ArrayList<>();
            for (Listener l : listeners) if (l.type.isAssignableFrom(type)) list.add(l);
            list.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
            return List.copyOf(list);
        });
        for (Listener l : targets) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            try {
                l.body.accept(event);
            } catch (Throwable t) {
                LOG.log(Level.SEVERE, "Exception caught during firing event " + event.getClass().getName()
                        + " on the " + name + " bus, listener " + l.name, t);
                sneakyThrow(t);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }

    /** The T of a Consumer<T>: from a class's generic interface, else from the invokedynamic that made the lambda. */
    private static Class<?> resolveEventType(Consumer<?> consumer) {
        for (Class<?> c = consumer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> k && Event.class.isAssignableFrom(k)) {
                    return k;
                }
            }
        }
        Optional<StackWalker.StackFrame> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.filter(f -> !f.getClassName().startsWith("net.minecraftforge.eventbus.")).findFirst());
        Class<?> found = caller.map(EventBus::fromCallerBytecode).orElse(null);
        if (found == null) {
            throw new IllegalArgumentException("Could not tell the event type of listener " + consumer
                    + caller.map(f -> " added at " + f).orElse("")
                    + "; use addListener(EventPriority, boolean, Class<T>, Consumer<T>) to name it");
        }
        return found;
    }

    private static Class<?> fromCallerBytecode(StackWalker.StackFrame frame) {
        Class<?> owner = frame.getDeclaringClass();
        ClassLoader loader = owner.getClassLoader() != null ? owner.getClassLoader() : ClassLoader.getSystemClassLoader();
        try (InputStream in = loader.getResourceAsStream(owner.getName().replace('.', '/') + ".class")) {
            if (in == null) return null;
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_FRAMES);
            Set<String> onLine = new HashSet<>();
            Set<String> inMethod = new HashSet<>();
            for (MethodNode m : node.methods) {
                if (!m.name.equals(frame.getMethodName())) continue;
                int line = -1;
                for (AbstractInsnNode insn : m.instructions) {
                    if (insn instanceof LineNumberNode ln) line = ln.line;
                    if (insn instanceof InvokeDynamicInsnNode indy
                            && indy.bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                            && Type.getReturnType(indy.desc).getInternalName().equals("java/util/function/Consumer")
                            && indy.bsmArgs.length > 2 && indy.bsmArgs[2] instanceof Type instantiated) {
                        Type[] args = instantiated.getArgumentTypes();
                        if (args.length != 1 || args[0].getSort() != Type.OBJECT) continue;
                        inMethod.add(args[0].getClassName());
                        if (line == frame.getLineNumber()) onLine.add(args[0].getClassName());
                    }
                }
            }
            Set<String> pick = onLine.size() == 1 ? onLine : (onLine.isEmpty() && inMethod.size() == 1 ? inMethod : Set.of());
            if (pick.size() != 1) return null;
            Class<?> type = Class.forName(pick.iterator().next(), false, loader);
            return Event.class.isAssignableFrom(type) ? type : null;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
