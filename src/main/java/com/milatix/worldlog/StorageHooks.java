package com.milatix.worldlog;

import com.milatix.config.TridentConfig;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.items.IItemHandler;

/**
 * Entry points for storage mods whose item moves are not seen through vanilla containers. Each call
 * is gated on the world log being active, container logging being on, the server thread, and the
 * per-mod config toggle, and records the move through {@link ContainerTap}.
 *
 * <p>Moves can be recorded directly for a player, for the scoped player cause, or inside an
 * operation opened with {@link #beginOp} and closed with {@link #endOp}.
 */
public final class StorageHooks {

    private StorageHooks() {}

    /** The storage mods with hooks. */
    public enum Mod { DRAWERS, TOMS, SSN, SOPHISTICATED, CREATE }

    /** Whether logging is switched on for this mod in the config. */
    private static boolean enabled(Mod mod) {
        return switch (mod) {
            case DRAWERS        -> TridentConfig.WORLDLOG_COMPAT_DRAWERS.get();
            case TOMS           -> TridentConfig.WORLDLOG_COMPAT_TOMS.get();
            case SSN            -> TridentConfig.WORLDLOG_COMPAT_SSN.get();
            case SOPHISTICATED  -> TridentConfig.WORLDLOG_COMPAT_SOPHISTICATED.get();
            case CREATE         -> TridentConfig.WORLDLOG_COMPAT_CREATE.get();
        };
    }

    // Gate shared by every call: logging on, container logging on, server thread, per-mod toggle on.
    private static boolean ready(Mod mod) {
        return WorldLog.active() && WorldLog.logContainers()
                && CauseTracker.onServerThread() && enabled(mod);
    }

    /** The scoped cause when its actor is a player, else null. */
    private static Cause scopedPlayer() {
        Cause scope = CauseTracker.scoped();
        return scope != null && Actors.isPlayer(scope.actor()) ? scope : null;
    }

    private static int clamp(long delta) {
        // The lower bound is -Integer.MAX_VALUE, not MIN_VALUE, so the result can always be
        // negated without overflow; e.g. -3,000,000,000 becomes -2,147,483,647.
        return (int) Math.max(-Integer.MAX_VALUE, Math.min(Integer.MAX_VALUE, delta));
    }

    /** Records one move by a server player at the given block. */
    public static void byPlayer(Mod mod, Player player, BlockEntity at, ItemStack sample, long delta, String via) {
        if (!(player instanceof ServerPlayer sp) || at == null || at.m_58904_() == null || !ready(mod)) return;
        try {
            ContainerTap.record(Actors.playerCause(sp, via), at.m_58904_(), at.m_58899_(), sample, clamp(delta));
        } catch (RuntimeException e) {
            WorldLog.failed("storage hook " + mod, e);
        }
    }

    /** Like {@link #byPlayer}, but recorded with the record call's extra flag set. */
    public static void byPlayerInfo(Mod mod, Player player, BlockEntity at, ItemStack sample, long delta, String via) {
        if (!(player instanceof ServerPlayer sp) || at == null || at.m_58904_() == null || !ready(mod)) return;
        try {
            ContainerTap.record(Actors.playerCause(sp, via), at.m_58904_(), at.m_58899_(), sample, clamp(delta), true);
        } catch (RuntimeException e) {
            WorldLog.failed("storage hook " + mod, e);
        }
    }

    /** A move at the given block attributed to the scoped player; nothing is recorded without one. */
    public static void byScope(Mod mod, BlockEntity at, ItemStack sample, long delta, String via) {
        if (at == null || at.m_58904_() == null || !ready(mod)) return;
        try {
            Cause who = scopedPlayer();
            if (who == null) return;
            ContainerTap.record(who.withVia(via), at.m_58904_(), at.m_58899_(), sample, clamp(delta), true);
        } catch (RuntimeException e) {
            WorldLog.failed("storage hook " + mod, e);
        }
    }

    /**
     * Like {@link #byScope}, but logged at the block the scoped player has opened when one is known,
     * otherwise at {@code main}'s position.
     */
    public static void byScopeAtInterface(Mod mod, BlockEntity main, ItemStack sample, long delta, String via) {
        if (main == null || main.m_58904_() == null || !ready(mod)) return;
        try {
            Cause who = scopedPlayer();
            if (who == null) return;
            BlockPos at = main.m_58899_();
            try {
                // The actor is expected as a two-character prefix followed by a UUID; substring(2)
                // drops the prefix before parsing.
                BlockPos opened = ContainerTap.openedAt(UUID.fromString(who.actor().substring(2)));
                if (opened != null) at = opened;
            } catch (IllegalArgumentException ignored) { /* actor is not a UUID: keep the main block */ }
            ContainerTap.record(who.withVia(via), main.m_58904_(), at, sample, clamp(delta), true);
        } catch (RuntimeException e) {
            WorldLog.failed("storage hook " + mod, e);
        }
    }

    // Nesting state of the open operation: its cause, depth and the number of lines recorded.
    private static Cause opWho;
    private static int   opDepth;
    private static int   opLines;

    /** Whether an operation is open. */
    public static boolean opActive() { return opDepth > 0; }

    /** Opens an operation under the scoped player and `via`; false when a gate fails. */
    public static boolean beginOp(Mod mod, String via) {
        if (!ready(mod)) return false;
        Cause who = scopedPlayer();
        if (who == null) return false;
        open(who.withVia(via));
        return true;
    }

    /** Opens an operation under an explicit server player; false when a gate fails. */
    public static boolean beginOp(Mod mod, Player player, String via) {
        if (!(player instanceof ServerPlayer sp) || !ready(mod)) return false;
        open(Actors.playerCause(sp, via));
        return true;
    }

    private static void open(Cause who) {
        // Only the outermost open takes the cause and resets the line count; nested opens keep the
        // outer cause and only deepen.
        if (opDepth == 0) { opWho = who; opLines = 0; }
        opDepth++;
    }

    /** Closes one nesting level; returns the lines recorded so far in the operation, or 0 when none is open. */
    public static int endOp() {
        if (opDepth == 0) return 0;
        opDepth--;
        // Inner closes return the running count without resetting it; only the outermost close
        // clears the state.
        int lines = opLines;
        if (opDepth == 0) { opWho = null; opLines = 0; }
        return lines;
    }

    /** Closes every nesting level at once. */
    public static void resetOp() { opDepth = 0; opWho = null; opLines = 0; }

    /**
     * One moved stack inside an open operation, recorded at the block that owns the slot. Skipped
     * outside an operation, on a zero delta or empty stack, or off the server thread.
     */
    public static void moved(Container inv, int slot, ItemStack sample, int delta) {
        // opWho is checked along with depth since resetOp or a cleared state must record nothing.
        if (opDepth == 0 || opWho == null || delta == 0 || sample == null || sample.m_41619_()
                || !CauseTracker.onServerThread()) return;
        try {
            BlockEntity owner = ownerOf(inv, slot);
            if (owner == null || owner.m_58904_() == null) return;
            ContainerTap.record(opWho, owner.m_58904_(), owner.m_58899_(), sample, delta);
            opLines++;
        } catch (RuntimeException e) {
            WorldLog.failed("item handler hook", e);
        }
    }

    /** Weakly maps item handlers (or their wrappers) to their owning block, for {@link #movedOwned}. */
    private static final Map<Object, WeakReference<BlockEntity>> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

    public static void owner(Object handlerOrWrapper, BlockEntity block) {
        if (handlerOrWrapper != null && block != null) {
            OWNERS.put(handlerOrWrapper, new WeakReference<>(block));
        }
    }

    /**
     * Like {@link #moved}, but the block comes from a handler registered via {@link #owner} and the
     * move is logged at its canonical position. Unregistered handlers and collected blocks record nothing.
     */
    public static void movedOwned(Object key, ItemStack sample, int delta) {
        if (opDepth == 0 || opWho == null || delta == 0 || sample == null || sample.m_41619_()
                || !CauseTracker.onServerThread()) return;
        try {
            WeakReference<BlockEntity> ref = OWNERS.get(key);
            BlockEntity block = ref == null ? null : ref.get();
            if (block == null || block.m_58904_() == null) return;
            BlockPos at = CompatSpots.canonical(block);
            ContainerTap.record(opWho, block.m_58904_(), at, sample, delta);
            opLines++;
        } catch (RuntimeException e) {
            WorldLog.failed("item handler hook", e);
        }
    }

    /** Like {@link #moved}, for a group object that is itself the owning block entity. */
    public static void movedGroup(Object group, ItemStack sample, int delta) {
        if (opDepth == 0 || opWho == null || delta == 0 || sample == null || sample.m_41619_()
                || !CauseTracker.onServerThread()) return;
        try {
            if (!(group instanceof BlockEntity block) || block.m_58904_() == null) return;
            ContainerTap.record(opWho, block.m_58904_(), block.m_58899_(), sample, delta);
            opLines++;
        } catch (RuntimeException e) {
            WorldLog.failed("item handler hook", e);
        }
    }

    // Resolves a slot to its owning BlockEntity; a double chest unwraps through its private halves.
    private static BlockEntity ownerOf(Container inv, int slot) {
        if (inv instanceof BlockEntity be) return be;
        if (inv instanceof CompoundContainer cc) {
            // The halves are private fields, read by their SRG names through reflection; any
            // reflection failure yields null and the move is skipped.
            Container a = half(cc, "f_18910_");
            Container b = half(cc, "f_18911_");
            if (a == null || b == null) return null;
            // Slots below the first half's size belong to it; the rest belong to the second half.
            Container half = slot < a.m_6643_() ? a : b;
            return half instanceof BlockEntity be ? be : null;
        }
        return null;
    }

    private static Container half(CompoundContainer cc, String srgName) {
        try {
            return ObfuscationReflectionHelper.getPrivateValue(CompoundContainer.class, cc, srgName);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A handler's contents copied slot by slot, with the level and position to log against. */
    public static final class Snap {
        public final Level level;
        public final BlockPos pos;
        final ItemStack[] stacks;

        Snap(Level level, BlockPos pos, ItemStack[] stacks) {
            this.level = level;
            this.pos = pos;
            this.stacks = stacks;
        }
    }

    /** Snapshots a handler's slots; null for a missing level or handler. */
    public static Snap snap(Level level, BlockPos pos, IItemHandler handler) {
        if (level == null || handler == null) return null;
        ItemStack[] copy = new ItemStack[handler.getSlots()];
        // Each slot is copied so later changes to the handler's stacks do not alter the snapshot.
        for (int i = 0; i < copy.length; i++) copy[i] = handler.getStackInSlot(i).m_41777_();
        return new Snap(level, pos, copy);
    }

    /**
     * Records the net change between a snapshot and the handler's current contents: per item
     * (id plus NBT), now minus before, one line each; items that net to zero are skipped.
     */
    public static void diff(Mod mod, Player player, Snap before, IItemHandler now, String via) {
        if (before == null || now == null || !(player instanceof ServerPlayer sp) || !ready(mod)) return;
        try {
            Map<String, ItemStack> samples = new LinkedHashMap<>();
            Map<String, Long> net = new LinkedHashMap<>();
            // Before counts subtract and current counts add, so a stack moved between slots nets
            // to zero and is not logged.
            for (ItemStack s : before.stacks) add(samples, net, s, -1);
            for (int i = 0; i < now.getSlots(); i++) add(samples, net, now.getStackInSlot(i), 1);
            Cause who = Actors.playerCause(sp, via);
            for (Map.Entry<String, Long> e : net.entrySet()) {
                if (e.getValue() == 0) continue;
                ContainerTap.record(who, before.level, before.pos, samples.get(e.getKey()), clamp(e.getValue()));
            }
        } catch (RuntimeException e) {
            WorldLog.failed("storage hook " + mod, e);
        }
    }

    // Folds one stack into the net-by-identity maps (first sample per identity wins, counts sum).
    private static void add(Map<String, ItemStack> samples, Map<String, Long> net, ItemStack s, int sign) {
        if (s.m_41619_()) return;
        CompoundTag tag = s.m_41783_();
        // Identity is registry id plus the tag's text, so the same item with different NBT nets
        // separately.
        String key = BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()) + (tag == null ? "" : tag.toString());
        samples.putIfAbsent(key, s);
        // Counts are summed in long so many large slots cannot overflow before clamping.
        net.merge(key, sign * (long) s.m_41613_(), Long::sum);
    }
}
