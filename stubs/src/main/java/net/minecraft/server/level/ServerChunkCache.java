// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerChunkCache: loads, generates, keeps (tickets), saves and unloads chunks; batches block updates to clients.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private static final Logger LOGGER = Logger.getLogger("minecraft");

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Path regionDir;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final List<Ticket<?>> tickets = new ArrayList<>();
    /** Changed cells per section key, and the chunk each belongs to, until the next broadcast. */
    private final Map<Long, ShortSet> changedSections = new HashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, Path regionDir) {
        this.level = level;
        this.generator = generator;
        this.regionDir = regionDir;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /** getChunkNow: the chunk when loaded, else null (never loads). */
    public LevelChunk m_7131_(int x, int z) {
        return chunks.get(ChunkPos.m_45589_(x, z));
    }

    /** getChunk(x, z, status, load): loads or generates the chunk when load is true. */
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        return getChunk(x, z, load);
    }

    public LevelChunk getChunk(int x, int z, boolean load) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk != null || !load) return chunk;
        chunk = new LevelChunk(level, new ChunkPos(x, z));
        File file = fileOf(x, z);
        boolean loaded = false;
        if (file.isFile()) {
            try {
                chunk.load(NbtIo.m_128939_(file));
                loaded = true;
            } catch (IOException | RuntimeException e) {
                LOGGER.warning("Couldn't load chunk [" + x + ", " + z + "]: " + e);
            }
        }
        if (!loaded) {
            generator.generate(chunk);
            chunk.setUnsaved(true);
        }
        chunk.setLoaded(true);
        chunks.put(key, chunk);
        return chunk;
    }

    public int getLoadedChunksCount() {
        return chunks.size();
    }

    public List<LevelChunk> loadedChunks() {
        LongArrayList keys = new LongArrayList(chunks.keySet());
        keys.sort(null);
        List<LevelChunk> out = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) out.add(chunks.get(keys.getLong(i)));
        return out;
    }

    /** addRegionTicket: keeps the chunk loaded for the ticket type's lifetime (or until removed). */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        long expires = type.timeout() == 0 ? Long.MAX_VALUE : level.getGameTime() + type.timeout();
        tickets.add(new Ticket<>(type, pos.m_45588_(), distance, value, expires));
        getChunk(pos.f_45578_, pos.f_45579_, true);
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(t -> t.type == type && t.chunk == pos.m_45588_() && t.distance == distance && t.value.equals(value));
    }

    /** A change at a position, sent to tracking players at the next broadcast. */
    public void blockChanged(BlockPos pos) {
        SectionPos sp = SectionPos.m_123199_(pos);
        changedSections.computeIfAbsent(sp.m_123252_(), k -> new ShortOpenHashSet()).add(SectionPos.m_123218_(pos));
    }

    /** Sends the changes since the last call: one update for a lone change, a section update otherwise. */
    public void broadcastChanges() {
        if (changedSections.isEmpty()) return;
        List<Map.Entry<Long, ShortSet>> entries = new ArrayList<>(changedSections.entrySet());
        changedSections.clear();
        entries.sort(Map.Entry.comparingByKey());
        for (Map.Entry<Long, ShortSet> e : entries) {
            SectionPos sp = SectionPos.m_123184_(e.getKey());
            LevelChunk chunk = m_7131_(sp.m_123170_(), sp.m_123222_());
            if (chunk == null) continue;
            int index = chunk.m_151566_(sp.m_123206_());
            if (index < 0 || index >= chunk.getSectionsCount()) continue;
            List<ServerPlayer> watchers = level.playersTracking(chunk.getPos());
            if (watchers.isEmpty()) continue;
            ShortSet cells = e.getValue();
            List<Packet<?>> packets = new ArrayList<>();
            if (cells.size() == 1) {
                BlockPos pos = sp.m_123245_(cells.iterator().nextShort());
                packets.add(new ClientboundBlockUpdatePacket(level, pos));
            } else {
                packets.add(new ClientboundSectionBlocksUpdatePacket(sp, cells, chunk.getSectionsRaw()[index]));
            }
            for (short rel : cells) {
                BlockEntity be = chunk.m_7702_(sp.m_123245_(rel));
                if (be != null) {
                    Packet<?> p = be.m_58483_();
                    if (p != null) packets.add(p);
                }
            }
            for (ServerPlayer player : watchers) {
                for (Packet<?> p : packets) player.f_8906_.send(p);
            }
        }
    }

    /** Expires tickets, then saves and unloads chunks no player sees and no ticket holds. */
    public void tick() {
        long now = level.getGameTime();
        tickets.removeIf(t -> t.expires <= now);
        if (now % 20 != 0) return;
        LongSet keep = new LongOpenHashSet();
        for (Ticket<?> t : tickets) keep.add(t.chunk);
        int view = level.getServer().m_6846_().m_11312_() + 1;
        for (ServerPlayer p : level.players()) {
            int cx = p.m_146903_() >> 4, cz = p.m_146907_() >> 4;
            for (int dx = -view; dx <= view; dx++) {
                for (int dz = -view; dz <= view; dz++) keep.add(ChunkPos.m_45589_(cx + dx, cz + dz));
            }
        }
        LongArrayList drop = new LongArrayList();
        for (long key : chunks.keySet()) {
            if (!keep.contains(key)) drop.add(key);
        }
        for (int i = 0; i < drop.size(); i++) {
            LevelChunk c = chunks.remove(drop.getLong(i));
            save(c);
            c.setLoaded(false);
        }
    }

    public void saveAll() {
        for (LevelChunk c : chunks.values()) save(c);
    }

    private void save(LevelChunk c) {
        if (!c.isUnsaved()) return;
        try {
            Files.createDirectories(regionDir);
            File tmp = regionDir.resolve("c." + c.getPos().f_45578_ + "." + c.getPos().f_45579_ + ".dat.tmp").toFile();
            NbtIo.m_128944_(c.save(), tmp);
            Files.move(tmp.toPath(), fileOf(c.getPos().f_45578_, c.getPos().f_45579_).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            c.setUnsaved(false);
        } catch (IOException e) {
            LOGGER.warning("Couldn't save chunk " + c.getPos() + ": " + e);
        }
    }

    private File fileOf(int x, int z) {
        return regionDir.resolve("c." + x + "." + z + ".dat").toFile();
    }

    private record Ticket<T>(TicketType<T> type, long chunk, int distance, T value, long expires) {
    }
}
