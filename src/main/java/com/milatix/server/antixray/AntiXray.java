package com.milatix.server.antixray;

import com.milatix.config.TridentConfig;
import com.milatix.server.StaffAccess;
import com.milatix.server.staff.Permission;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/** Hides buried blocks from players by sending them fake states. */
public final class AntiXray {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /**
     * Set only for the duration of sendUnfiltered, so packets sent from inside that call skip
     * filterOutgoing on this thread. The previous value is restored, so nested calls stay correct.
     */
    private static final ThreadLocal<Boolean> UNFILTERED = ThreadLocal.withInitial(() -> Boolean.FALSE);
    /**
     * Limits the warning log to the first failure; later failures only increase the failures
     * counter. It is not volatile, so under a race two threads might each log once.
     */
    private static boolean failedOnce;

    public static volatile long chunksHidden;
    /**
     * Only rewritten chunks are timed. Packets returned unchanged, and packets that failed, are
     * not counted.
     */
    public static volatile long chunkNanos;   /* chunk obfuscation cost this session, nanoseconds */
    public static volatile long failures;

    private AntiXray() {}

    /** Whether this player bypasses the filter (opped / permission / whitelist). */
    public static boolean bypass(ServerPlayer player) {
        if (AntiXrayWhitelist.contains(player.m_20148_())) {
            return true;
        }
        if (TridentConfig.ANTIXRAY_BYPASS_OPS.get() && player.m_20310_(2)) {
            return true;
        }
        return StaffAccess.has(player, Permission.ANTIXRAY_BYPASS);
    }

    /** Whether anti-xray is configured to run in this level at all. */
    public static boolean worksIn(ServerLevel level) {
        if (!TridentConfig.ANTIXRAY_ENABLED.get()) {
            return false;
        }
        String id = level.m_46472_().m_135782_().toString();
        for (String d : TridentConfig.ANTIXRAY_DIMENSIONS.get()) {
            if (d.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the filter applies to this player right now. */
    public static boolean active(ServerPlayer player) {
        return worksIn(player.m_284548_()) && !bypass(player);
    }

    /** The y below which blocks are never hidden. */
    public static int floor(ServerLevel level) {
        return level.m_141937_();
    }

    /* --- the heuristic ---------------------------------------------------- */

    /** A block we hide: not air and occluding. Air, water, leaves and the like stay real. */
    static boolean opaque(BlockState state) {
        return !state.m_60795_() && state.m_60815_();
    }

    /** Radius of the L1 neighbourhood checked around a block, excluding the centre. */
    static final int DEPTH = 2;

    /** Offsets of the L1 ball up to {@link #DEPTH}, excluding the origin. */
    static final int[][] NEAR = nearOffsets();

    /**
     * With DEPTH 2 this yields 6 cells at distance 1 plus 18 at distance 2, so 24 offsets. The
     * centre cell is never included.
     */
    private static int[][] nearOffsets() {
        List<int[]> list = new ArrayList<>();
        for (int dx = -DEPTH; dx <= DEPTH; dx++) {
            for (int dy = -DEPTH; dy <= DEPTH; dy++) {
                for (int dz = -DEPTH; dz <= DEPTH; dz++) {
                    int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (d >= 1 && d <= DEPTH) {
                        list.add(new int[] {dx, dy, dz});
                    }
                }
            }
        }
        return list.toArray(new int[0][]);
    }

    /**
     * Whether a cell counts as open for the buried test: outside the build height, in an unloaded
     * chunk, or not {@link #opaque}.
     */
    static boolean openAt(ServerLevel level, BlockPos pos) {
        // Cells outside the build height or in unloaded chunks count as open. A block at the world
        // edge is therefore never treated as buried, and an unloaded neighbour never causes a
        // block to be hidden.
        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) {
            return true;
        }
        // Shifting right by 4 converts a block coordinate to a chunk coordinate. Because the shift
        // is arithmetic, negative coordinates work too: -1 gives chunk -1.
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null || !opaque(chunk.m_8055_(pos));
    }

    /**
     * Whether {@code pos} is fully enclosed: no open cell within {@link #DEPTH} L1 steps.
     */
    static boolean buried(ServerLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int[] o : NEAR) {
            probe.m_122178_(pos.m_123341_() + o[0], pos.m_123342_() + o[1], pos.m_123343_() + o[2]);
            if (openAt(level, probe)) {
                return false;
            }
        }
        return true;
    }

    /** Whether {@code pos}'s real state gets hidden: an opaque, buried block at or above the floor. */
    static boolean replaced(ServerLevel level, BlockPos pos) {
        // A block is checked for being opaque before buried is called, so the more costly 24-cell
        // scan only runs for opaque blocks.
        if (pos.m_123342_() < floor(level)) {
            return false;
        }
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk != null && opaque(chunk.m_8055_(pos)) && buried(level, pos);
    }

    /** Whether {@code pos} lies farther than the reveal distance from {@code player}. */
    static boolean far(ServerPlayer player, BlockPos pos) {
        // The reveal distance is measured per axis, so the reveal region is a cube, not a sphere.
        // With r = 8, a block 9 blocks away on any one axis counts as far.
        int r = TridentConfig.ANTIXRAY_REVEAL.get();
        return Math.abs(pos.m_123341_() - player.m_146903_()) > r
                || Math.abs(pos.m_123342_() - player.m_146904_()) > r
                || Math.abs(pos.m_123343_() - player.m_146907_()) > r;
    }

    /** Whether {@code pos} shows the fake to {@code player} right now. */
    static boolean hidden(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return far(player, pos) && replaced(level, pos);
    }

    /**
     * Reveal the opening around real changes the player may have been shown as fake: the neighbours
     * of each changed position that are no longer buried are re-sent unfiltered from the live chunk,
     * together with their block-entity data. Only positions far from the player are considered.
     */
    static void revealOpened(ServerPlayer player, ServerLevel level, Collection<BlockPos> changed) {
        Set<BlockPos> done = new HashSet<>();
        for (BlockPos pos : changed) {
            if (!far(player, pos)) {
                continue;
            }
            for (int[] o : NEAR) {
                BlockPos n = pos.m_7918_(o[0], o[1], o[2]);
                // The done set keeps a neighbour shared by several changed positions from being
                // sent twice. The remaining checks match the ones hidden uses, so only cells that
                // might have been faked are re-sent.
                if (!done.add(n) || !far(player, n) || n.m_123342_() < floor(level)) {
                    continue;
                }
                LevelChunk chunk = level.m_7726_().m_7131_(n.m_123341_() >> 4, n.m_123343_() >> 4);
                if (chunk == null) {
                    continue;
                }
                BlockState real = chunk.m_8055_(n);
                // A position is re-sent only if it is no longer buried. Air is skipped, since air
                // is never faked.
                if (!real.m_60795_() && !buried(level, n)) {
                    sendUnfiltered(player, new ClientboundBlockUpdatePacket(n, real));
                    BlockEntity be = chunk.m_7702_(n);
                    if (be != null && be.m_58483_() != null) {
                        sendUnfiltered(player, be.m_58483_());
                    }
                }
            }
        }
    }

    /* --- packet filters --------------------------------------------------- */

    /**
     * Obfuscate a chunk packet's data for {@code player}. Returns the original packet when nothing
     * needed to change, when the filter does not apply to the player, or when rewriting failed.
     */
    public static Packet<?> onChunkPacket(ServerPlayer player, ClientboundLevelChunkWithLightPacket packet) {
        try {
            if (!active(player)) {
                return packet;
            }
            long started = System.nanoTime();
            Packet<?> out = ChunkObfuscator.obfuscate(player, packet);
            // The packet identity signals a rewrite. When a rewrite happened, the reveal cube is
            // forced into a full pass, because the fresh chunk data overwrote real states the
            // client had already been sent nearby.
            if (out != packet) {
                chunkNanos += System.nanoTime() - started;
                chunksHidden++;
                AntiXrayReveal.needFull(player);
            }
            return out;
        } catch (Throwable t) {
            failures++;
            if (!failedOnce) {
                failedOnce = true;
                LOGGER.log(Level.WARNING,
                        "[milatix] Anti-xray could not rewrite a chunk packet "
                                + "(the real chunk was sent instead)", t);
            }
            return packet;
        }
    }

    /** Cheap precheck: whether a packet type can ever carry a hidden block and so must be routed here. */
    public static boolean watches(Packet<?> packet) {
        return packet instanceof ClientboundBlockUpdatePacket
                || packet instanceof ClientboundSectionBlocksUpdatePacket
                || packet instanceof ClientboundBlockEntityDataPacket;
    }

    /**
     * Rewrite (or veto) an outgoing packet for {@code player}.
     * <ul>
     *   <li>Single block update: the real state, replaced by the fake if hidden.</li>
     *   <li>Block-entity update tag: vetoed when it belongs to a hidden position, so a real ore
     *       tile entity can't reveal itself.</li>
     *   <li>Section block update: rebuilt entry by entry with the fake for hidden positions.</li>
     * </ul>
     */
    public static Packet<?> filterOutgoing(ServerPlayer player, Packet<?> packet) {
        try {
            // Filtering runs only on the server thread. Packets sent from other threads, or sent
            // through sendUnfiltered, pass through unchanged.
            if (UNFILTERED.get() || !player.m_20194_().m_18695_() || !active(player)) {
                return packet;
            }
            ServerLevel level = player.m_284548_();
            if (packet instanceof ClientboundBlockUpdatePacket update) {
                BlockPos pos = update.m_131749_();
                /* Reveal the opening around this change now, so mining shows the passage at once. */
                revealOpened(player, level, java.util.List.of(pos));
                // Air updates are never faked, so a block that is broken always shows as gone.
                if (!update.m_131746_().m_60795_() && hidden(player, level, pos)) {
                    return new ClientboundBlockUpdatePacket(pos,
                            FakeWorld.cell(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), level.m_141937_()));
                }
                return packet;
            }
            if (packet instanceof ClientboundBlockEntityDataPacket be) {
                // Returning null vetoes the packet, so the caller must treat null as "do not
                // send".
                return hidden(player, level, be.m_131704_()) ? null : packet;
            }
            if (!(packet instanceof ClientboundSectionBlocksUpdatePacket section)) {
                return packet;
            }
            List<BlockPos> positions = new ArrayList<>();
            List<BlockState> states = new ArrayList<>();
            // The flag is held in a one-element array so the lambda can set it.
            boolean[] changed = {false};
            section.m_132992_((p, s) -> {
                // The visitor may hand back a reused mutable position, so each one is copied
                // before it is stored.
                BlockPos fixed = p.m_7949_();
                positions.add(fixed);
                if (!s.m_60795_() && hidden(player, level, fixed)) {
                    states.add(FakeWorld.cell(fixed.m_123341_(), fixed.m_123342_(), fixed.m_123343_(),
                            level.m_141937_()));
                    changed[0] = true;
                } else {
                    states.add(s);
                }
            });
            /* Mining reveals the vein the moment it is touched. Sections with nothing hidden pass through. */
            revealOpened(player, level, positions);
            // If nothing was faked, the original packet is sent as is. The isEmpty check also
            // keeps positions.get(0) below from being called on an empty list.
            if (!changed[0] || positions.isEmpty()) {
                return packet;
            }
            /* Rebuild the section update in its wire format, with the fake states in place. */
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            try {
                // The wire format is the section key, then the count as a varint, then one varlong
                // per entry holding the state id shifted left by 12 OR the packed relative
                // position. For example, state id 5 at relative position 0x123 gives (5 << 12) |
                // 0x123 = 0x5123.
                buf.writeLong(SectionPos.m_123199_(positions.get(0)).m_123252_());
                buf.m_130130_(positions.size());
                for (int i = 0; i < positions.size(); i++) {
                    buf.m_130103_(((long) Block.m_49956_(states.get(i)) << 12)
                            | SectionPos.m_123218_(positions.get(i)));
                }
                return new ClientboundSectionBlocksUpdatePacket(buf);
            } finally {
                // The buffer can be released because the constructor has already decoded it into
                // the packet.
                buf.release();
            }
        } catch (Throwable t) {
            failures++;
            if (!failedOnce) {
                failedOnce = true;
                LOGGER.log(Level.WARNING,
                        "[milatix] Anti-xray could not filter a block update "
                                + "(it was sent unchanged)", t);
            }
            return packet;
        }
    }

    /**
     * Send {@code packet} without passing it through {@link #filterOutgoing}.
     */
    public static void sendUnfiltered(ServerGamePacketListenerImpl connection, Packet<?> packet,
            net.minecraft.network.PacketSendListener listener) {
        boolean before = UNFILTERED.get();
        UNFILTERED.set(true);
        try {
            connection.m_243119_(packet, listener);
        } finally {
            UNFILTERED.set(before);
        }
    }

    static void sendUnfiltered(ServerPlayer player, Packet<?> packet) {
        sendUnfiltered(player.f_8906_, packet, null);
    }

}
