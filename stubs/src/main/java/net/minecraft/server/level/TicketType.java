// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.TicketType: a reason a chunk stays loaded, with a lifetime in ticks.
package net.minecraft.server.level;

import java.util.Comparator;

import net.minecraft.world.level.ChunkPos;

public class TicketType<T> {
    public static final TicketType<ChunkPos> PLAYER = new TicketType<>("player", Comparator.comparingLong(ChunkPos::m_45588_), 0L);
    public static final TicketType<ChunkPos> FORCED = new TicketType<>("forced", Comparator.comparingLong(ChunkPos::m_45588_), 0L);
    public static final TicketType<ChunkPos> UNKNOWN = new TicketType<>("unknown", Comparator.comparingLong(ChunkPos::m_45588_), 1L);

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    /** create(name, comparator, lifespan ticks); 0 never expires. */
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }

    public Comparator<T> getComparator() {
        return comparator;
    }

    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
