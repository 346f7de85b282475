// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerLevel: a server dimension; ticks blocks and entities, sends chunks and block changes to players.
package net.minecraft.server.level;

import java.util.*;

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
import net.minecraft.world.level.chunk.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Scheduled block ticks: due tick, then order of scheduling. */
    private final TreeMap<Long, Runnable> scheduled = new TreeMap<>();
    private final Set<String> scheduledKeys = new HashSet<>();
    private long scheduleCount;
    /** Random ticks per section per tick (the randomTickSpeed game rule). */
    public int randomTickSpeed = 3;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, ChunkGenerator generator, long seed) {
        super(dimension, minY, height, seed);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator);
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
        return players;
    }

    @Override
    public List<Entity> getAllEntities() {
        return entities;
    }

    /** Adds an entity (posting EntityJoinLevelEvent, which may refuse it). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        entities.add(player);
        players.add(player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        entities.remove(player);
        players.remove(player);
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        chunkSource.blockChanged(pos);
    }

    /** Schedules a block tick (once per position and block until it runs). */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.m_7949_();
        String key = at.m_121878_() + "/" + block;
        if (!scheduledKeys.add(key)) return;
        scheduled.put((gameTime + delay) << 20 | scheduleCount++ & 0xFFFFF, () -> {
            scheduledKeys.remove(key);
            BlockState state = m_8055_(at);
            if (state.is(block)) block.tick(state, this, at, random);
        });
    }

    /** One game tick: scheduled block ticks, random ticks, entities, then client updates. */
    public void tick() {
        gameTime++;
        while (!scheduled.isEmpty() && scheduled.firstKey() >> 20 <= gameTime) scheduled.pollFirstEntry().getValue().run();
        for (LevelChunk chunk : chunkSource.loadedChunks()) {
            LevelChunkSection[] sections = chunk.getSectionsRaw();
            for (int i = 0; i < sections.length; i++) {
                for (int n = 0; n < randomTickSpeed && sections[i].isRandomlyTicking(); n++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState s = sections[i].m_62982_(x, y, z);
                    BlockPos pos = new BlockPos(chunk.getPos().f_45578_ * 16 + x, minBuildHeight + i * 16 + y, chunk.getPos().f_45579_ * 16 + z);
                    if (s.m_60734_().properties().randomlyTicks) s.m_60734_().randomTick(s, this, pos, random);
                }
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && e.m_20202_() == null) tickNonPassenger(e);
        }
        entities.removeIf(e -> e.isRemoved() && !(e instanceof ServerPlayer));
        chunkSource.broadcastChanges();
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
        return players.stream().filter(p -> p.trackedChunks().contains(pos.m_45588_())).toList();
    }

    /** Sends the chunks in view that the client does not have yet (through ServerPlayer.trackChunk), nearest first. */
    public void updateChunkTracking(ServerPlayer player) {
        int view = server.m_6846_().m_11312_();
        int cx = player.m_146903_() >> 4, cz = player.m_146907_() >> 4;
        for (int d = 0; d <= view; d++) {
            for (int dx = -d; dx <= d; dx++) {
                for (int dz = -d; dz <= d; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != d || !player.trackedChunks().add(ChunkPos.m_45589_(cx + dx, cz + dz))) continue;
                    // As the game does, a chunk is sent only once the chunks around it are loaded.
                    for (int n = 0; n < 9; n++) getChunk(cx + dx + n % 3 - 1, cz + dz + n / 3 - 1);
                    player.trackChunk(new ChunkPos(cx + dx, cz + dz), new ClientboundLevelChunkWithLightPacket(getChunk(cx + dx, cz + dz)));
                }
            }
        }
    }

    /** Height a player spawns at: just above the ground at x=0, z=0. */
    public double getSpawnY() {
        return getChunk(0, 0).getHeight(0, 0);
    }
}
