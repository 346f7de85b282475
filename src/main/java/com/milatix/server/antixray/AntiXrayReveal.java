/*
 * Every fifth server tick, at the end phase and while anti-xray is enabled, each player the filter
 * applies to is sent the real states of the non-air blocks in a cube of the reveal radius around
 * their block position. The states go out as one section block update per section, bypassing
 * AntiXray.filterOutgoing, followed by any block-entity data. A per-player State records the last
 * centre and level, so later passes send only cells outside the previous cube. A full pass is
 * forced by needFull, which AntiXray.onChunkPacket calls, as well as by a level change, a first
 * pass, or a move of more than the radius along any axis.
 */
package com.milatix.server.antixray;

import com.milatix.config.TridentConfig;
import com.milatix.util.Guard;

import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reveal cube around each filtered player: every five ticks, the real states of the non-air blocks
 * within the reveal distance are sent unfiltered, together with their block-entity data. After the
 * first full pass only the cells that newly entered the cube are sent.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class AntiXrayReveal {
    private AntiXrayReveal() {}

    /**
     * Per-player progress: last is the centre of the last completed pass (null before the first),
     * level is the level that pass ran in, and full asks the next pass to send the whole cube.
     */
    private static final class State {
        BlockPos last;
        ServerLevel level;
        boolean full = true;
    }

    /**
     * Keyed by player UUID and written by the tick handler, needFull, logout and resetAll.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /** Mark a player for a full reveal-cube refresh (e.g. after fresh filtered chunks arrived). */
    static void needFull(ServerPlayer player) {
        STATES.computeIfAbsent(player.m_20148_(), k -> new State()).full = true;
    }

    /**
     * With every state gone, last is null for everyone, so each player's next pass is a full one.
     */
    public static void resetAll() {
        STATES.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || (event.getServer().m_129921_() % 5) != 0) {
            return;
        }
        if (!TridentConfig.ANTIXRAY_ENABLED.get()) {
            return;
        }
        Guard.run("AntiXrayReveal.onTick", () -> {
            MinecraftServer server = event.getServer();
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (AntiXray.active(player)) {
                    reveal(player);
                } else {
                    // Dropping the state means the player gets a full pass as soon as the filter
                    // applies to them again.
                    STATES.remove(player.m_20148_());
                }
            }
        });
    }

    private static void reveal(ServerPlayer player) {
        State st = STATES.computeIfAbsent(player.m_20148_(), k -> new State());
        ServerLevel level = player.m_284548_();
        BlockPos c = player.m_20183_();
        int r = TridentConfig.ANTIXRAY_REVEAL.get();
        // A radius of zero or less disables the cube and leaves the state as it was.
        if (r <= 0) {
            return;
        }
        // Compared by identity, so any switch to another level object restarts with a full pass.
        if (st.level != level) {
            st.level = level;
            st.full = true;
        }
        /* Dimension change or teleport: the incremental shells no longer track the true state. */
        boolean full = st.full || st.last == null
                || Math.abs(c.m_123341_() - st.last.m_123341_()) > r
                || Math.abs(c.m_123342_() - st.last.m_123342_()) > r
                || Math.abs(c.m_123343_() - st.last.m_123343_()) > r;
        // An incremental pass with an unchanged centre would find no new cells, so it returns
        // without touching st.last.
        if (!full && c.equals(st.last)) {
            return;
        }

        int floor = AntiXray.floor(level);
        int minY = level.m_141937_();
        // Section-relative positions grouped by packed section key, so each section is sent in one
        // packet.
        Map<Long, ShortSet> bySection = new HashMap<>();
        Map<Long, LevelChunk> chunks = new HashMap<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        /* Walk the reveal cube, skipping the cells already inside the cube of the last pass. */
        for (int x = c.m_123341_() - r; x <= c.m_123341_() + r; x++) {
            for (int z = c.m_123343_() - r; z <= c.m_123343_() + r; z++) {
                long chunkKey = ChunkPos.m_45589_(x >> 4, z >> 4);
                LevelChunk chunk = chunks.get(chunkKey);
                // Unloaded chunks are cached as null, and containsKey tells them apart from chunks
                // not yet looked up, so each chunk is queried at most once per pass.
                if (chunk == null && !chunks.containsKey(chunkKey)) {
                    chunk = level.m_7726_().m_7131_(x >> 4, z >> 4);
                    chunks.put(chunkKey, chunk);
                }
                if (chunk == null) {
                    continue;
                }

                /* Highest buildable y. */
                int top = level.m_151558_() - 1;
                // A column inside the previous cube horizontally only needs y values outside the
                // previous vertical range; for example, with r=4, last=(0,64,0) and c=(1,64,0),
                // column x=4 skips y 60..68 while column x=5 is walked in full.
                boolean columnSent = !full && st.last != null
                        && Math.abs(x - st.last.m_123341_()) <= r
                        && Math.abs(z - st.last.m_123343_()) <= r;
                for (int y = Math.max(floor, c.m_123342_() - r);
                        y <= Math.min(top, c.m_123342_() + r); y++) {
                    if (columnSent && Math.abs(y - st.last.m_123342_()) <= r) {
                        continue;
                    }
                    pos.m_122178_(x, y, z);
                    BlockState real = chunk.m_8055_(pos);
                    // Cells whose real state equals the FakeWorld fake for that position are
                    // skipped, since sending them would carry the same state as the fake.
                    if (real.m_60795_() || real == FakeWorld.cell(x, y, z, minY)) {
                        continue;
                    }
                    long key = SectionPos.m_123209_(x >> 4, y >> 4, z >> 4);
                    bySection.computeIfAbsent(key, k -> new ShortOpenHashSet())
                            .add(SectionPos.m_123218_(pos));
                }
            }
        }

        for (Map.Entry<Long, ShortSet> e : bySection.entrySet()) {
            SectionPos sp = SectionPos.m_123184_(e.getKey());
            LevelChunk chunk = chunks.get(ChunkPos.m_45589_(sp.m_123170_(), sp.m_123222_()));
            if (chunk == null) {
                continue;
            }
            // The section index comes from the section's y; the packet reads the current states of
            // the collected positions from this live section.
            LevelChunkSection section = chunk.m_183278_(chunk.m_151566_(sp.m_123206_()));
            AntiXray.sendUnfiltered(player,
                    new ClientboundSectionBlocksUpdatePacket(sp, e.getValue(), section));
            /* Follow up with the block-entity data of the revealed positions. */
            for (short rel : e.getValue()) {
                BlockPos at = sp.m_123245_(rel);
                BlockEntity be = chunk.m_7702_(at);
                if (be != null) {
                    Packet<ClientGamePacketListener> packet = be.m_58483_();
                    if (packet != null) {
                        AntiXray.sendUnfiltered(player, packet);
                    }
                }
            }
        }
        // Only a completed pass records its centre and clears full; the early returns above keep
        // the previous values.
        st.last = c;
        st.full = false;
    }
}
