// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerChunkCache: generates chunks and keeps them loaded (nothing is saved to disk); batches block updates to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.*;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    /** Changed cells per section key until the next broadcast. */
    private final Map<Long, ShortSet> changedSections = new TreeMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    /** getChunkNow: the chunk when loaded, else null (never loads). */
    public LevelChunk m_7131_(int x, int z) {
        return chunks.get(ChunkPos.m_45589_(x, z));
    }

    /** getChunk(x, z, status, load): generates the chunk when load is true. */
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        return getChunk(x, z, load);
    }

    public LevelChunk getChunk(int x, int z, boolean load) {
        LevelChunk chunk = m_7131_(x, z);
        if (chunk != null || !load) return chunk;
        chunk = new LevelChunk(level, new ChunkPos(x, z));
        generator.generate(chunk);
        chunks.put(ChunkPos.m_45589_(x, z), chunk);
        return chunk;
    }

    public List<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    /** addRegionTicket: loads the chunk (loaded chunks stay loaded). */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        getChunk(pos.f_45578_, pos.f_45579_, true);
    }

    /** A change at a position, sent to tracking players at the next broadcast. */
    public void blockChanged(BlockPos pos) {
        changedSections.computeIfAbsent(SectionPos.m_123199_(pos).m_123252_(), k -> new ShortOpenHashSet()).add(SectionPos.m_123218_(pos));
    }

    /** Sends the changes since the last call: one update for a lone change, a section update otherwise, plus block entity data. */
    public void broadcastChanges() {
        List<Map.Entry<Long, ShortSet>> entries = new ArrayList<>(changedSections.entrySet());
        changedSections.clear();
        for (Map.Entry<Long, ShortSet> e : entries) {
            SectionPos sp = SectionPos.m_123184_(e.getKey());
            LevelChunk chunk = m_7131_(sp.m_123170_(), sp.m_123222_());
            List<ServerPlayer> watchers = level.playersTracking(new ChunkPos(sp.m_123170_(), sp.m_123222_()));
            if (chunk == null || watchers.isEmpty()) continue;
            ShortSet cells = e.getValue();
            List<Packet<?>> packets = new ArrayList<>();
            packets.add(cells.size() == 1 ? new ClientboundBlockUpdatePacket(level, sp.m_123245_(cells.iterator().nextShort()))
                    : new ClientboundSectionBlocksUpdatePacket(sp, cells, chunk.getSectionsRaw()[chunk.m_151566_(sp.m_123206_())]));
            for (short rel : cells) {
                BlockEntity be = chunk.m_7702_(sp.m_123245_(rel));
                if (be != null) packets.add(be.m_58483_());
            }
            for (ServerPlayer player : watchers) packets.forEach(player.f_8906_::send);
        }
    }
}
