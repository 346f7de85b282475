package com.milatix.server.detect;

import com.milatix.config.TridentConfig;
import com.milatix.server.diag.DiagLog;
import com.milatix.util.Guard;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Block-breaking and block-placing checks:
 *
 * <ul>
 *   <li><b>FASTBREAK</b> — breaking a block implausibly fast. Vanilla's
 *       per-tick digging progress is computed from the block's hardness, the
 *       player's destroy speed and whether the tool is correct for drops, and
 *       the time since the previous judged break is compared against it.</li>
 *   <li><b>NUKER</b> — breaking an impossible number of blocks in one tick.
 *       The per-tick limit is higher while holding an item from another
 *       mod.</li>
 *   <li><b>XRAY_RATIO</b> — the share of valuable ores (diamond, emerald,
 *       ancient debris) among judged stone and valuable-ore breaks, over a
 *       sliding window.</li>
 *   <li><b>BLOCK_REACH</b> — breaking or interacting with a block beyond the
 *       survival reach allowance.</li>
 *   <li><b>SCAFFOLD_RATE</b> — placing blocks on too many ticks within a
 *       second.</li>
 *   <li><b>SCAFFOLD_ANGLE</b> — placing a block while looking away from the
 *       target enough that a real player could not be aiming there.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class BlockCheck {

    private BlockCheck() {}

    /**
     * Placement window length in server ticks; at the nominal 20 ticks per second this is one
     * second.
     */
    private static final int PLACE_WINDOW_TICKS = 20;

    /** The last {@code XRAY_WINDOW} judged stone and valuable-ore breaks form the sliding window. */
    private static final int XRAY_WINDOW = 200;

    /**
     * Per-player bookkeeping for every block check, created on the first relevant event and
     * dropped on logout.
     */
    private static final class State {
        /** Server tick of the previous judged break. */
        int lastBreakTick = -1000;

        // --- per-tick accounting, reset whenever a new tick is first seen --- //
        /** The tick currently being counted; {@code -1} before the first break. */
        int tickOfCount = -1;
        /**
         * Count of all break events this tick, direct or not; reset together with typesThisTick
         * when a new tick is first seen.
         */
        int breaksThisTick;
        final Set<Block> typesThisTick = new HashSet<>();

        // --- direct-mining attribution, fed by noteBreakPacket.
        //     This is what a real nuker looks like to the server:
        //     the block that broke was never the block aimed at. --- //
        /** The tick the {@link #aimed} set was filled for; {@code -1} before any. */
        int aimedTick = -1;
        /**
         * Packed block positions the client sent break actions for during aimedTick; only
         * consulted while aimedTick equals the current tick.
         */
        final Set<Long> aimed = new HashSet<>();
        /** Breaks this tick that the client also started with its own hand. */
        int directThisTick;
        /** What the direct breaks actually were, by block. */
        final Map<String, Integer> directTypes = new LinkedHashMap<>();
        /**
         * First direct break of the tick, reported in NUKER messages; null until one occurs.
         */
        BlockPos firstDirect;

        /** Tick a NUKER violation was last raised, so one burst flags once. */
        int nukerFlagTick = -1;

        // --- deduplication for FASTBREAK/reach/xray --- //
        int judgedTick = -1;
        /** Positions of recent valuable-ore breaks, for vein de-duplication. */
        final ArrayDeque<BlockPos> recentDeposits = new ArrayDeque<>();

        // --- XRAY rolling window; false = stone, true = valuable ore --- //
        final boolean[] ring = new boolean[XRAY_WINDOW];
        /**
         * ringPos is the next slot to write, ringFilled counts slots written since the last reset
         * (capped at XRAY_WINDOW), and ringValuable counts true slots among them.
         */
        int ringPos, ringFilled, ringValuable;

        // --- scaffolding rate --- //
        final ArrayDeque<Integer> placeTicks = new ArrayDeque<>();
    }

    /**
     * Keyed by player UUID; a plain HashMap, so all access is expected on the server thread that
     * fires these events.
     */
    private static final Map<UUID, State> states = new HashMap<>();

    /**
     * Whether the raw-break-packet hook has ever fired. Until it has, every
     * break counts as direct and NUKER falls back to counting all breaks and
     * block types.
     */
    private static volatile boolean packetHook;

    /**
     * Records a block the client sent a break action for in the current tick.
     */
    public static void noteBreakPacket(ServerPlayer sp, BlockPos pos) {
        // Fake, creative and spectator players, and disabled detection, must not switch NUKER into
        // packet mode or grow state.
        if (checked(sp) == null) return;
        packetHook = true;

        // The server tick counter ties packets to break events from the same tick; a break in a
        // later tick finds a stale aimedTick and is not direct.
        int tick = sp.m_20194_().m_129921_();
        State s = states.computeIfAbsent(sp.m_20148_(), k -> new State());
        if (s.aimedTick != tick) {
            s.aimedTick = tick;
            s.aimed.clear();
        }
        // Bounded so a client cannot grow the set without limit.
        if (s.aimed.size() < 256) s.aimed.add(pos.m_121878_());
    }

    /**
     * Reports whether the packet hook has ever fired since the class was loaded; it never flips
     * back to false.
     */
    public static boolean breakPacketHookWorking() { return packetHook; }

    /**
     * Survival players only: returns the player the checks apply to, or null
     * for fake, creative and spectator players, or while detection is off.
     * Creative-mode block breaking is instant by the game's own design.
     */
    private static ServerPlayer checked(Player p) {
        // Only real server-side players are judged; client-side and fake players are skipped.
        if (!(p instanceof ServerPlayer sp) || p instanceof FakePlayer)
            return null;
        if (!TridentConfig.DETECTION_ENABLED.get()
                || sp.m_7500_() || sp.m_5833_())
            return null;
        return sp;
    }

    // ------------------------------------------------------------------ //
    // Block breaking: speed + rarity
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        Guard.run("BlockCheck.onBreak", () -> onBreakSafely(event));
    }

    private static void onBreakSafely(BlockEvent.BreakEvent event) {
        ServerPlayer sp = checked(event.getPlayer());
        if (sp == null) return;

        int tick = sp.m_20194_().m_129921_();
        State s = states.computeIfAbsent(sp.m_20148_(), k -> new State());

        // The per-tick accounting runs for EVERY break event, judged or not —
        // a nuker's value is precisely its many-blocks-per-tick rate, and
        // dropping a break between samples drops the rate with it.
        boolean firstThisTick = s.tickOfCount != tick;
        if (firstThisTick) {
            s.tickOfCount = tick;
            s.breaksThisTick = 0;
            s.typesThisTick.clear();
            s.directThisTick = 0;
            s.directTypes.clear();
            s.firstDirect = null;
        }
        s.breaksThisTick++;
        BlockState state = event.getState();
        s.typesThisTick.add(state.m_60734_());

        BlockPos pos = event.getPos();
        // Before any break packet has been seen, every break is treated as direct so NUKER still
        // has something to count.
        boolean direct = !packetHook
                || s.aimedTick == tick && s.aimed.contains(pos.m_121878_());
        if (direct) {
            s.directThisTick++;
            if (s.firstDirect == null) s.firstDirect = pos;
            // At most 8 distinct block types are kept for the message, but counts for
            // already-listed types keep growing.
            if (s.directTypes.size() < 8
                    || s.directTypes.containsKey(describe(state)))
                s.directTypes.merge(describe(state), 1, Integer::sum);
        }

        // Logged once per tick, exactly when the sixth break arrives, to sample bursts without one
        // line per block.
        if (DiagLog.on() && s.breaksThisTick == 6)
            DiagLog.sampled(sp.m_20148_() + "burst", 2, "break_burst",
                    "player", DiagLog.player(sp),
                    "blocks", s.breaksThisTick, "types", s.typesThisTick.size(),
                    "moddedTool", holdsModdedItem(sp));

        // --- NUKER: many blocks in one tick --- //
        if (CheckSettings.enabled(Check.NUKER)) {
            // When the client's own destroy cycle is visible, only the blocks
            // IT is actually working on count.
            int limit = holdsModdedItem(sp)
                    ? TridentConfig.NUKER_MODDED_TOOL_BLOCKS_PER_TICK.get()
                    : TridentConfig.NUKER_BLOCKS_PER_TICK.get();
            // With the hook active only breaks the client itself started count, so one mined block
            // that drops many neighbours is not a nuker.
            int counted = packetHook ? s.directThisTick : s.breaksThisTick;
            // A multi-block tree or a vein can legitimately break several at
            // once, but only one kind.
            boolean mixed = packetHook || s.typesThisTick.size() >= 2;
            // nukerFlagTick keeps a burst of many breaks in one tick to a single violation.
            if (counted >= limit && mixed && s.nukerFlagTick != tick) {
                s.nukerFlagTick = tick;
                ViolationManager.violate(sp, "NUKER", 6.0, 6.0,
                        counted + " blocks broken in a single tick ("
                        + (packetHook ? directSummary(s) : s.typesThisTick.size() + " types") + ")" + doing(sp, s.firstDirect));
            }
        }

        // Without the packet hook only the first break of a tick is judged;
        // with it, every direct break is.
        boolean judged = packetHook ? direct : firstThisTick;
        if (!judged) return;

        // FASTBREAK compares only the first judged break of each tick to the previous tick's, so
        // lastBreakTick moves at most once per tick.
        boolean firstJudged = s.judgedTick != tick;
        // Left at -1000 for later judged breaks in the same tick; FASTBREAK returns before using
        // it for them.
        int previous = -1000;
        if (firstJudged) {
            s.judgedTick = tick;
            previous = s.lastBreakTick;
            s.lastBreakTick = tick;
        }

        // --- BLOCK_REACH --- //
        if (CheckSettings.enabled(Check.BLOCK_REACH))
            checkReach(sp, Vec3.m_82512_(pos), "broke", describe(state), pos);

        // --- XRAY: rarity ratio over the judged breaks --- //
        if (CheckSettings.enabled(Check.XRAY_RATIO)) trackOres(sp, s, state, pos);

        // --- FASTBREAK --- //
        if (!firstJudged || !CheckSettings.enabled(Check.FASTBREAK)) return;
        // Hardness below zero means unbreakable and zero means instant; neither has a digging time
        // to compare.
        float hardness = state.m_60800_(sp.m_9236_(), pos);
        if (hardness <= 0) return;                       // instantly-breaking block
        float speed = sp.m_36281_(state);
        // Follows vanilla's divisor: 30 when the tool is correct for drops, 100 otherwise.
        float harvestDivisor = sp.m_36298_(state) ? 30F : 100F;
        // Example: speed 8, hardness 1.5, correct tool gives 8 / 1.5 / 30 ≈ 0.178 per tick, so
        // expectedTicks = ceil(5.63) = 6.
        float progressPerTick = speed / hardness / harvestDivisor;
        // Progress of 1 or more is an instant break, which needs no minimum time.
        if (progressPerTick <= 0 || progressPerTick >= 1) return;
        int expectedTicks = (int) Math.ceil(1.0 / progressPerTick);
        // Against the initial -1000, the first break yields a huge actualTicks and cannot flag.
        int actualTicks = tick - previous;
        // Generous threshold: lag, tick jitter and the client's prediction
        // overhead all stretch breaks, while only a grossly sped-up break
        // shrinks one below what the tool physically allows.
        if (expectedTicks >= 8 && actualTicks >= 0 && actualTicks < expectedTicks * 0.4)
            ViolationManager.violate(sp, "FASTBREAK", 2.0, 6.0,
                    "broke " + describe(state) + " after " + actualTicks
                    + " ticks (needs about " + expectedTicks + ")");
    }

    private static void trackOres(ServerPlayer sp, State s, BlockState state,
            BlockPos pos) {
        // Valuable means diagnosis by Forge tags: diamond, emerald or netherite-scrap ores.
        boolean valuable = state.m_204336_(Tags.Blocks.ORES_DIAMOND)
                || state.m_204336_(Tags.Blocks.ORES_EMERALD)
                || state.m_204336_(Tags.Blocks.ORES_NETHERITE_SCRAP);
        // The two vanilla block tags used as the ordinary stone denominator; any other block
        // leaves the window untouched.
        boolean filler = !valuable && (state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_13062_));
        if (!valuable && !filler) return;
        // Only the first ore of a vein counts: a valuable block within one
        // block of a recent one belongs to the same deposit.
        if (valuable) {
            // Two blocks touching, diagonals included (Chebyshev distance 1), count as one vein.
            boolean sameVein = false;
            for (BlockPos known : s.recentDeposits) {
                if (Math.abs(known.m_123341_() - pos.m_123341_()) <= 1
                        && Math.abs(known.m_123342_() - pos.m_123342_()) <= 1
                        && Math.abs(known.m_123343_() - pos.m_123343_()) <= 1) {
                    sameVein = true;
                    break;
                }
            }
            // Every valuable break is remembered, even a duplicate, so a long vein keeps extending
            // its own chain.
            s.recentDeposits.addLast(pos);
            // Keeps the 96 newest deposit positions, bounding both memory and the scan above.
            if (s.recentDeposits.size() > 96) s.recentDeposits.pollFirst();
            if (sameVein) return;
        }

        // valuableInWindow shows the count as it will be after this break is recorded.
        if (valuable && DiagLog.on())
            DiagLog.event("ore_break", "player", DiagLog.player(sp),
                    "block", describe(state), "valuableInWindow",
                    s.ringValuable + 1,
                    "windowFilled", s.ringFilled);

        // Maintain the window of recent breaks.
        if (s.ringFilled == XRAY_WINDOW && s.ring[s.ringPos]) s.ringValuable--;
        s.ring[s.ringPos] = valuable;
        if (valuable) s.ringValuable++;
        s.ringPos = (s.ringPos + 1) % XRAY_WINDOW;
        if (s.ringFilled < XRAY_WINDOW) s.ringFilled++;

        // No verdict until a full 200 breaks are in the window, so a lucky start cannot flag.
        if (s.ringFilled == XRAY_WINDOW
                && s.ringValuable >= TridentConfig.XRAY_MAX_VALUABLE.get()) {
            // Captured before the reset below zeroes ringValuable.
            int found = s.ringValuable;
            // Reset the window so the verdict cannot repeat off the same breaks.
            Arrays.fill(s.ring, false);
            s.ringValuable = 0;
            s.ringFilled = 0;
            s.ringPos = 0;
            ViolationManager.violate(sp, "XRAY_RATIO", 6.0, 6.0,
                    found + " of their last " + XRAY_WINDOW
                    + " stone and ore breaks were diamonds, emeralds or ancient debris"
                    + " (honest mining is about 2-6)");
        }
    }

    // ------------------------------------------------------------------ //
    // Reach — block interaction
    // ------------------------------------------------------------------ //

    /**
     * @param target the point of the block being interacted with
     * @param verb   "broke" or "used"
     * @param what   the block's id, for the log
     */
    private static void checkReach(ServerPlayer sp, Vec3 target, String verb,
            String what, BlockPos pos) {
        // Measured from the eye position, the origin of vanilla reach.
        double distance = sp.m_146892_().m_82554_(target);
        // The tolerance absorbs latency and hit-box rounding; the 4.5 floor
        // keeps a lowered reach attribute from tightening the limit.
        double reach = sp.m_21133_(ForgeMod.BLOCK_REACH.get());
        // Example: reach attribute 4.5 and tolerance 1.0 give a 5.5-block limit; a raised
        // attribute raises it.
        double limit = Math.max(reach, 4.5) + TridentConfig.BLOCK_REACH_TOLERANCE.get();
        if (distance <= limit) return;
        ViolationManager.violate(sp, "BLOCK_REACH", 3.0, 6.0,
                String.format(Locale.ROOT,
                        "%s %s at %d %d %d, %.1f blocks away (limit %.1f)"
                        + "%s",
                        verb, what, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        distance, limit, doing(sp, null)));
    }

    // ------------------------------------------------------------------ //
    // Violation details
    // ------------------------------------------------------------------ //

    private static String directSummary(State s) {
        // Produces text such as "3x minecraft:stone, 1x minecraft:dirt", in insertion order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : s.directTypes.entrySet()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(e.getValue()).append("x ").append(e.getKey());
        }
        return sb.toString();
    }

    /**
     * Describes the held item and, if given, the first directly broken
     * block, for violation messages.
     */
    private static String doing(ServerPlayer sp, BlockPos first) {
        ItemStack held = sp.m_21205_();
        // An empty hand is reported as "nothing" rather than a registry id.
        String item = held.m_41619_()
                ? "nothing"
                : BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).toString();
        // Null gives no position suffix; reach messages always pass null.
        String where = first == null ? ""
                : String.format(Locale.ROOT, ", first at %d %d %d",
                        first.m_123341_(), first.m_123342_(), first.m_123343_());
        return ", holding " + item + where;
    }

    // ------------------------------------------------------------------ //
    // SCAFFOLD_RATE — sustained placement rate
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        Guard.run("BlockCheck.onPlace", () -> onPlaceSafely(event));
    }

    private static void onPlaceSafely(BlockEvent.EntityPlaceEvent event) {
        // Non-player placers, such as other entities, are ignored.
        ServerPlayer sp = event.getEntity() instanceof Player p ? checked(p) : null;
        if (sp == null || !CheckSettings.enabled(Check.SCAFFOLD_RATE)) return;
        int tick = sp.m_20194_().m_129921_();
        State s = states.computeIfAbsent(sp.m_20148_(), k -> new State());

        // Ticks, not wall-clock: a player who keeps placing through a TPS
        // drop is still over the rate.
        if (s.placeTicks.isEmpty() || s.placeTicks.peekLast() != tick)
            s.placeTicks.addLast(tick);
        // Entries 20 or more ticks old fall out; for example at tick 120 an entry from tick 100 is
        // dropped and one from 101 stays.
        while (!s.placeTicks.isEmpty()
                && tick - s.placeTicks.peekFirst() >= PLACE_WINDOW_TICKS)
            s.placeTicks.pollFirst();

        int max = TridentConfig.MAX_PLACES_PER_SECOND.get();
        // Flags on every placement while over the limit; the deque is not cleared.
        if (s.placeTicks.size() > max)
            ViolationManager.violate(sp, "SCAFFOLD_RATE", 2.0, 6.0,
                    "placed blocks on " + s.placeTicks.size()
                    + " of the last " + PLACE_WINDOW_TICKS + " ticks (limit " + max + ")");
    }

    // ------------------------------------------------------------------ //
    // SCAFFOLD_ANGLE — placing while looking away (and reach again)
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Guard.run("BlockCheck.onRightClickBlock", () -> onRightClickBlockSafely(event));
    }

    private static void onRightClickBlockSafely(PlayerInteractEvent.RightClickBlock event) {
        // Right-click events also fire on the client side; only the server copy is checked.
        if (event.getLevel().m_5776_()) return;
        boolean reach = CheckSettings.enabled(Check.BLOCK_REACH);
        boolean angle = CheckSettings.enabled(Check.SCAFFOLD_ANGLE);
        if (!reach && !angle) return;
        ServerPlayer sp = checked(event.getEntity());
        if (sp == null) return;

        Vec3 eye = sp.m_146892_();
        // The EXACT contact point, not the block's center: clicking the far
        // edge of an adjacent block from 8 blocks away must not be mistaken
        // for clicking its middle from 4.
        Vec3 hit = event.getHitVec().m_82450_();
        // Reach on use too, not only on breaking.
        if (reach)
            checkReach(sp, hit, "used",
                    describe(event.getLevel().m_8055_(event.getPos())),
                    event.getPos());
        if (!angle) return;
        ItemStack held = event.getItemStack();
        if (!(held.m_41720_() instanceof BlockItem)) return; // buckets, boats:
                                                  // the check is scaffolding's

        Vec3 toHit = hit.m_82546_(eye);
        double length = toHit.m_82553_();
        if (length < 1.0) return; // clicking a block right next to the eyes is not scaffolding
        // Cosine of the angle between the look vector and the eye-to-hit vector; the look vector
        // is treated as already unit length.
        double cos = sp.m_20154_().m_82526_(toHit) / length;
        // Clamped to [-1, 1] because rounding can push the ratio just outside acos's domain, which
        // would return NaN.
        double degrees = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        // Flag only placements far outside the view direction.
        if (degrees > 60)
            ViolationManager.violate(sp, "SCAFFOLD_ANGLE", 3.0, 6.0,
                    String.format(Locale.ROOT,
                            "placed a block %.0f degrees away from where they were looking",
                            degrees));
    }

    /**
     * Drops the player's state so it does not outlive the session.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        states.remove(event.getEntity().m_20148_());
    }

    // ------------------------------------------------------------------ //
    // Helpers
    // ------------------------------------------------------------------ //

    /**
     * Whether the main-hand item comes from a mod rather than vanilla; such
     * items get the higher NUKER limit.
     */
    private static boolean holdsModdedItem(ServerPlayer sp) {
        ItemStack held = sp.m_21205_();
        if (held.m_41619_()) return false;
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(held.m_41720_());
        // Any namespace other than "minecraft" counts as modded.
        return !key.m_135827_().equals("minecraft");
    }

    private static String describe(BlockState state) {
        // Registry id of the block, such as "minecraft:stone".
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
    }

    /** Drop all per-player state. */
    public static void resetAll() { states.clear(); }
}
