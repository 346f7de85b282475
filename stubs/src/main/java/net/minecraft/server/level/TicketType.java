// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.TicketType: a reason a chunk stays loaded (the stand-in never unloads chunks).
package net.minecraft.server.level;

import java.util.Comparator;

public record TicketType<T>(String name, Comparator<T> comparator, int lifespan) {
    /** create(name, comparator, lifespan ticks) */
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }
}
