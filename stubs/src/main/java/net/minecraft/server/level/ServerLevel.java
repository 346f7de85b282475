// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerLevel: a server dimension; ticks blocks and entities, sends chunks and block changes to players.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final PriorityQueue<ScheduledTick> scheduled = new PriorityQueue<>();
    private final Set<ScheduledKey> scheduledKeys = new HashSet<>();
    private long tickSeq;
    /** Random ticks per section per tick (the randomTickSpeed game rule). */
    public int randomTickSpeed = 3;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height,
            ChunkGenerator generator, Path dimensionDir, long seed) {
        super(dimension, minY, height, seed);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator, dimensionDir.resolve("region"));
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    @Override
    public RegistryAccess registryAccess() {
        return m_9598_();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public LevelChunk getChunk(int x, int z) {
        return chunkSource.getChunk(x, z, true);
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return chunkSource.m_7131_(x, z);
    }

    @Override
    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public List<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Adds an entity (posting EntityJoinLevelEvent, which may refuse it). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        if (entity instanceof ServerPlayer p) players.add(p);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        if (!entities.contains(player)) entities.add(player);
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        entities.remove(player);
        players.remove(player);
        for (long key : player.trackedChunks().toLongArray()) player.untrackChunk(new ChunkPos(key));
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        chunkSource.blockChanged(pos);
    }

    @Override
    public void blockEntityChanged(BlockPos pos) {
        LevelChunk c = getChunkNow(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (c != null) c.setUnsaved(true);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledKey key = new ScheduledKey(pos.m_121878_(), block);
        if (scheduledKeys.add(key)) scheduled.add(new ScheduledTick(gameTime + delay, tickSeq++, key));
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return scheduledKeys.contains(new ScheduledKey(pos.m_121878_(), block));
    }

    /** One game tick: scheduled block ticks, random ticks, entities, then chunk upkeep and client updates. */
    public void tick() {
        gameTime++;
        runScheduledTicks();
        randomTicks();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.m_20202_() != null) continue;
            tickNonPassenger(e);
        }
        entities.removeIf(e -> e.isRemoved() && !(e instanceof ServerPlayer));
        chunkSource.tick();
        chunkSource.broadcastChanges();
    }

    private void runScheduledTicks() {
        while (!scheduled.isEmpty() && scheduled.peek().due <= gameTime) {
            ScheduledTick t = scheduled.poll();
            scheduledKeys.remove(t.key);
            BlockPos pos = BlockPos.m_122022_(t.key.pos);
            if (!m_46805_(pos)) continue;
            BlockState state = m_8055_(pos);
            if (state.is(t.key.block)) state.m_60734_().tick(state, this, pos, random);
        }
    }

    private void randomTicks() {
        if (randomTickSpeed <= 0) return;
        for (LevelChunk chunk : chunkSource.loadedChunks()) {
            LevelChunkSection[] sections = chunk.getSectionsRaw();
            int bx = chunk.getPos().getMinBlockX();
            int bz = chunk.getPos().getMinBlockZ();
            for (int i = 0; i < sections.length; i++) {
                if (!sections[i].isRandomlyTicking()) continue;
                for (int n = 0; n < randomTickSpeed; n++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState s = sections[i].m_62982_(x, y, z);
                    if (s.isRandomlyTicking()) {
                        s.m_60734_().randomTick(s, this, new BlockPos(bx + x, minBuildHeight + i * 16 + y, bz + z), random);
                    }
                }
            }
        }
    }

    /** Ticks an entity that rides nothing, then its passengers. */
    public void tickNonPassenger(Entity entity) {
        entity.tickCount++;
        entity.tick();
        for (Entity passenger : new ArrayList<>(entity.m_20197_())) tickPassenger(entity, passenger);
    }

    /** Ticks a passenger of a vehicle, then its own passengers. */
    public void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.m_20202_() != vehicle) {
            passenger.stopRiding();
            return;
        }
        passenger.tickCount++;
        passenger.rideTick();
        for (Entity p : new ArrayList<>(passenger.m_20197_())) tickPassenger(passenger, p);
    }

    /** Players whose client has the chunk. */
    public List<ServerPlayer> playersTracking(ChunkPos pos) {
        List<ServerPlayer> out = new ArrayList<>();
        long key = pos.m_45588_();
        for (ServerPlayer p : players) {
            if (p.trackedChunks().contains(key)) out.add(p);
        }
        return out;
    }

    /** Sends the chunks now in view (through ServerPlayer.trackChunk) and forgets those out of view. */
    public void updateChunkTracking(ServerPlayer player) {
        int view = server.m_6846_().m_11312_();
        int cx = player.m_146903_() >> 4;
        int cz = player.m_146907_() >> 4;
        LongSet wanted = new LongOpenHashSet();
        for (int dx = -view; dx <= view; dx++) {
            for (int dz = -view; dz <= view; dz++) wanted.add(ChunkPos.m_45589_(cx + dx, cz + dz));
        }
        for (long key : player.trackedChunks().toLongArray()) {
            if (!wanted.contains(key)) player.untrackChunk(new ChunkPos(key));
        }
        // Nearest first, in a fixed order.
        List<ChunkPos> toSend = new ArrayList<>();
        for (long key : wanted) {
            if (!player.trackedChunks().contains(key)) toSend.add(new ChunkPos(key));
        }
        toSend.sort((a, b) -> {
            int da = Math.max(Math.abs(a.f_45578_ - cx), Math.abs(a.f_45579_ - cz));
            int db = Math.max(Math.abs(b.f_45578_ - cx), Math.abs(b.f_45579_ - cz));
            return da != db ? Integer.compare(da, db) : Long.compare(a.m_45588_(), b.m_45588_());
        });
        for (ChunkPos pos : toSend) {
            LevelChunk chunk = chunkSource.getChunk(pos.f_45578_, pos.f_45579_, true);
            player.trackedChunks().add(pos.m_45588_());
            player.trackChunk(pos, new ClientboundLevelChunkWithLightPacket(chunk));
        }
    }

    /** Height a player spawns at: just above the ground at x=0, z=0. */
    public double getSpawnY() {
        return getChunk(0, 0).getHeight(0, 0);
    }

    public void save() {
        chunkSource.saveAll();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension.m_135782_() + "]";
    }

    private record ScheduledKey(long pos, Block block) {
    }

    private record ScheduledTick(long due, long seq, ScheduledKey key) implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick o) {
            return due != o.due ? Long.compare(due, o.due) : Long.compare(seq, o.seq);
        }
    }
}
