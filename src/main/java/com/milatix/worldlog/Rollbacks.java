package com.milatix.worldlog;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.milatix.config.TridentConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * All rollback-machinery commands: {@code rollback}, {@code restore}, {@code undo},
 * {@code cancel}, {@code ops}.
 *
 * Planning runs off the server thread; execution is chunk-batched and time-sliced: each
 * server tick we process as many cells as the per-tick millisecond budget allows. Each chunk
 * is loaded and given a short-lived ticket while it is worked on. The running operation's
 * cause is pushed on {@link CauseTracker} while it edits the world, so its edits are logged
 * under that operation.
 *
 * For each cell, the target block is set if the block in the world is still the one the
 * logged change produced, or is air or replaceable; otherwise, unless {@code #force} was
 * given, it is left alone and counted as a conflict. Block-entity data is restored best
 * effort: if it cannot be loaded, the block stays without it.
 */
public final class Rollbacks {

	private static final Logger LOGGER = Logger.getLogger("milatix");

	/** Keeps each chunk we touch loaded while an operation works on it. */
	private static final TicketType<ChunkPos> TICKET =
			TicketType.m_9465_("milatix_rollback", Comparator.comparingLong(ChunkPos::m_45588_), 40);

	/** One planning task at a time, off the server thread. */
	private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "milatix-worldlog-plan");
		t.setDaemon(true);
		return t;
	});

	private static final class Running {
		int id;
		String type;            // "rollback" | "restore" | "undo"
		UUID issuer;
		String issuerName;
		String dim;
		RollbackPlan plan;
		ContainerPlan cplan;    // set when the operation moves items in containers instead of setting blocks
		boolean restore;
		LogQuery query;
		Cause cause;            // attributed to this operation's own edits
		boolean force;
		boolean cancelled;
		int chunkIndex;
		int cellIndex;
		long changed;
		long already;
		long conflicts;
		long unknown;
		long startMs;
		long lastReportMs;
		String params;
	}

	private record Preview(UUID player, ResourceKey<net.minecraft.world.level.Level> dimension,
			List<BlockPos> shown, long revertAtMs) {}

	private static final ArrayDeque<Running> QUEUE = new ArrayDeque<>();
	private static Running active;
	private static final List<Preview> PREVIEWS = new ArrayList<>();

	private Rollbacks() {
	}

	/** Number of operations running or queued. */
	public static int running() {
		// The count covers the active operation plus those queued; a cancelled one still counts
		// until its next tick.
		return (active != null ? 1 : 0) + QUEUE.size();
	}

	/** Cancels everything: stops the running operation and drops every queued one. */
	public static void cancelAll(String reason) {
		// finish clears active itself. Queued operations only get a message and are never recorded
		// in OpLog.
		if (active != null) finish(active, "stopped (" + reason + ")");
		for (Running r : QUEUE) {
			tell(r, Component.m_237113_("Rollback #" + r.id + " cancelled (" + reason + ")."));
		}
		QUEUE.clear();
	}

	// --- commands ----------------------------------------------------------

	public static void registerCommands(LiteralArgumentBuilder<CommandSourceStack> log,
			Predicate<CommandContext<CommandSourceStack>> allowed) {
		for (String name : new String[] {"rollback", "rb"}) {
			log.then(Commands.m_82127_(name).then(Commands.m_82129_("what", StringArgumentType.greedyString())
					.executes(ctx -> allowed.test(ctx)
							? start(ctx.getSource(), StringArgumentType.getString(ctx, "what"), false) : 0)));
		}
		for (String name : new String[] {"restore", "rs"}) {
			log.then(Commands.m_82127_(name).then(Commands.m_82129_("what", StringArgumentType.greedyString())
					.executes(ctx -> allowed.test(ctx)
							? start(ctx.getSource(), StringArgumentType.getString(ctx, "what"), true) : 0)));
		}
		log.then(Commands.m_82127_("undo")
				.executes(ctx -> allowed.test(ctx) ? undo(ctx.getSource(), -1) : 0)
				.then(Commands.m_82129_("id", IntegerArgumentType.integer(1))
						.executes(ctx -> allowed.test(ctx)
								? undo(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")) : 0)));
		log.then(Commands.m_82127_("ops")
				.executes(ctx -> allowed.test(ctx) ? ops(ctx.getSource()) : 0));
		log.then(Commands.m_82127_("cancel")
				.executes(ctx -> allowed.test(ctx) ? cancel(ctx.getSource()) : 0));
	}

	private static int start(CommandSourceStack src, String text, boolean restore) {
		if (!WorldLog.active()) {
			src.m_81352_(Component.m_237113_("The world log is not running."));
			return 0;
		}
		try {
			LogQuery q = LogQuery.parse(text, src, 0L, WorldLog.rollbackSeconds(), true);
			begin(src, q, restore, restore ? "restore" : "rollback", text);
			return 1;
		} catch (LogQuery.ParseException e) {
			src.m_81352_(Component.m_237113_(e.getMessage()));
			return 0;
		}
	}

	private static int undo(CommandSourceStack src, int id) {
		if (!WorldLog.active()) {
			src.m_81352_(Component.m_237113_("The world log is not running."));
			return 0;
		}
		UUID me = src.m_81373_() instanceof ServerPlayer p ? p.m_20148_() : null;
		OpLog.Op op = id < 0 ? OpLog.latestBy(me) : OpLog.find(id);
		if (op == null) {
			src.m_81352_(Component.m_237113_(id < 0
					? "You have nothing to undo." : "There is no operation #" + id + "."));
			return 0;
		}
		// An operation that changed nothing has no records to revert, so it is refused before
		// planning.
		if (op.changed() == 0L) {
			src.m_81352_(Component.m_237113_("Operation #" + op.id() + " changed nothing, so there is nothing to undo."));
			return 0;
		}
		// This age is in seconds, compared with how long block records are kept.
		long age = System.currentTimeMillis() / 1000 - op.start();
		if (age > WorldLog.blockSeconds()) {
			src.m_81352_(Component.m_237113_("That was too long ago: its record is no longer kept."));
			return 0;
		}
		/* Build the reverting query directly: only the one dimension and only the edits made
		 * by that operation, over the region and the time it ran. */
		LogQuery q = new LogQuery();
		q.dim = op.dim();
		// Only records carrying this operation's via, in the form "type:id", are reverted, which
		// leaves other edits in the region alone.
		q.exactVia.add(op.via());
		// The 5-second margin on both ends covers rounding to whole seconds between when the
		// operation started and when its records were stamped.
		q.fromSec = Math.max(0, op.start() - 5);
		q.toSec = System.currentTimeMillis() / 1000 + 5;
		q.cx = (op.minX() + op.maxX()) / 2;
		q.cy = (op.minY() + op.maxY()) / 2;
		q.cz = (op.minZ() + op.maxZ()) / 2;
		// The region is a cube around the centre of the operation's box, plus 2 blocks of margin.
		// For example, x from 10 to 30 gives a centre of 20, a half-span of 10 and a radius of 12,
		// when x is the largest extent.
		q.radius = Math.max(Math.max(op.maxX() - op.minX(), op.maxY() - op.minY()), op.maxZ() - op.minZ()) / 2 + 2;
		q.centerGiven = true;
		if (op.containers()) q.actions.add("container");   // undo an item move by moving the items back
		q.force = true; // undo intentionally reverts, so treat it as forced
		begin(src, q, false, "undo", "undo #" + op.id());
		return 1;
	}

	private static int ops(CommandSourceStack src) {
		List<OpLog.Op> list = OpLog.recent(10);
		if (list.isEmpty()) {
			src.m_288197_(() -> Component.m_237113_("No rollbacks have been run yet.").m_130940_(ChatFormatting.GRAY), false);
			return 1;
		}
		src.m_288197_(() -> Component.m_237113_("Recent rollbacks, restores and undos:").m_130940_(ChatFormatting.AQUA), false);
		for (OpLog.Op op : list) {
			String line = String.format("#%d %s by %s, %s ago: %,d %s%s (%s)",
					op.id(), op.type(), op.issuerName(), LogView.ago(op.end()), op.changed(),
					op.containers() ? "items moved" : "blocks changed",
					op.conflicts() > 0 ? ", " + op.conflicts() + " skipped" : "",
					op.params().length() > 60 ? op.params().substring(0, 60) + "..." : op.params());
			src.m_288197_(() -> Component.m_237113_(line).m_130940_(ChatFormatting.GRAY), false);
		}
		return 1;
	}

	private static int cancel(CommandSourceStack src) {
		if (active == null && QUEUE.isEmpty()) {
			src.m_81352_(Component.m_237113_("Nothing is running."));
			return 0;
		}
		// An explicit cancel lets the running operation stop at its next tick, which records it
		// through finish. cancelAll finishes it immediately instead.
		if (active != null) active.cancelled = true;
		for (Running r : QUEUE) tell(r, Component.m_237113_("Rollback #" + r.id + " cancelled."));
		QUEUE.clear();
		src.m_288197_(() -> Component.m_237113_("Cancelling. What was already changed stays changed and can be undone.")
				.m_130940_(ChatFormatting.YELLOW), false);
		return 1;
	}

	// --- starting an operation --------------------------------------------

	private static void begin(CommandSourceStack src, LogQuery q, boolean restore, String type, String params) {
		LogStore store = WorldLog.store();
		MinecraftServer server = src.m_81377_();
		ServerPlayer player = src.m_81373_() instanceof ServerPlayer p ? p : null;
		// The id is reserved before planning, so the "Planning" message and the finished operation
		// share the same number.
		int id = OpLog.reserve();
		int cap = TridentConfig.WORLDLOG_ROLLBACK_MAX_BLOCKS.get();
		// Shifting by 4 gives the chunk coordinate, 16 blocks per chunk. Negative coordinates
		// round down, so -1 maps to chunk -1.
		int ncx = q.cx >> 4;
		int ncz = q.cz >> 4;

		src.m_288197_(() -> Component.m_237113_("Planning " + type + " #" + id + "...").m_130940_(ChatFormatting.GRAY), false);
		// Planning reads the store off the server thread. Results go back through server.execute,
		// so the queue and the world are only touched on the server thread.
		POOL.execute(() -> {
			try {
				if (q.containers()) {
					ContainerPlan plan = ContainerPlan.build(store, q, cap, ncx, ncz);
					server.execute(() -> plannedContainers(src, player, q, plan, restore, type, id, params));
				} else {
					RollbackPlan plan = RollbackPlan.build(store, q, restore, cap, ncx, ncz);
					server.execute(() -> planned(src, player, q, plan, restore, type, id, params));
				}
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "[milatix] planning a rollback failed", e);
				server.execute(() -> src.m_81352_(Component.m_237113_("Planning failed (see the server log).")));
			}
		});
	}

	private static void planned(CommandSourceStack src, ServerPlayer player, LogQuery q,
			RollbackPlan plan, boolean restore, String type, int id, String params) {
		if (plan.message != null) {
			src.m_81352_(Component.m_237113_(plan.message));
			return;
		}
		if (plan.cells == 0) {
			src.m_288197_(() -> Component.m_237113_("Nothing to " + type
					+ ": no matching changes, or it is all as it was already.").m_130940_(ChatFormatting.YELLOW), false);
			return;
		}
		if (q.count) {
			src.m_288197_(() -> Component.m_237113_(String.format("%s would change %,d blocks in %d chunks. Run it without #count to do it.",
					capitalise(type), plan.cells, plan.chunks.size())).m_130940_(ChatFormatting.AQUA), false);
			return;
		}
		if (q.preview) {
			preview(src, player, q, plan);
			return;
		}
		Running r = new Running();
		r.id = id;
		r.type = type;
		r.issuer = player == null ? null : player.m_20148_();
		r.issuerName = player == null ? "console" : player.m_36316_().getName();
		r.dim = q.dim;
		r.plan = plan;
		r.restore = restore;
		r.query = q;
		r.force = q.force;
		r.params = params;
		// This via is what a later undo searches for with exactVia.
		String via = type + ":" + id;
		r.cause = player != null ? Actors.playerCause(player, via) : new Cause(Actors.systemKey("console"), via);
		r.startMs = System.currentTimeMillis();

		// This is read before queueing, so the message says whether another operation was already
		// running.
		boolean wait = active != null;
		QUEUE.add(r);
		src.m_288197_(() -> Component.m_237113_(String.format("%s #%d: %,d blocks in %d chunks%s.",
				capitalise(type), id, plan.cells, plan.chunks.size(),
				wait ? " (waiting for the one running now)" : "")).m_130940_(ChatFormatting.AQUA), false);
	}

	/** Queues a planned container operation. Its preview only reports how many items would be moved. */
	private static void plannedContainers(CommandSourceStack src, ServerPlayer player, LogQuery q,
			ContainerPlan plan, boolean restore, String type, int id, String params) {
		if (plan.message != null) {
			src.m_81352_(Component.m_237113_(plan.message));
			return;
		}
		if (plan.entries == 0) {
			src.m_288197_(() -> Component.m_237113_("Nothing to " + type
					+ ": no matching container changes, or they cancel out.").m_130940_(ChatFormatting.YELLOW), false);
			return;
		}
		if (q.preview || q.count) {
			long items = 0;
			for (List<ContainerPlan.Entry> list : plan.chunks) for (ContainerPlan.Entry e : list) items += Math.abs(e.net);
			// The total is copied into a final variable so the message lambda can capture it.
			long shown = items;
			src.m_288197_(() -> Component.m_237113_(String.format(
					"Preview: %,d items in %,d container stacks would be moved. Run it without #preview to do it.",
					shown, plan.entries)).m_130940_(ChatFormatting.AQUA), false);
			return;
		}
		Running r = new Running();
		r.id = id;
		r.type = type;
		r.restore = restore;
		r.issuer = player == null ? null : player.m_20148_();
		r.issuerName = player == null ? "console" : player.m_36316_().getName();
		r.dim = q.dim;
		r.cplan = plan;
		r.query = q;
		r.params = params;
		String via = type + ":" + id;
		r.cause = player != null ? Actors.playerCause(player, via) : new Cause(Actors.systemKey("console"), via);
		r.startMs = System.currentTimeMillis();
		boolean wait = active != null;
		QUEUE.add(r);
		src.m_288197_(() -> Component.m_237113_(String.format("%s #%d (containers): %,d kinds of items in %d chunks%s.",
				capitalise(type), id, plan.entries, plan.chunks.size(),
				wait ? " (waiting for the one running now)" : "")).m_130940_(ChatFormatting.AQUA), false);
	}

	private static String capitalise(String s) {
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	// --- the tick ----------------------------------------------------------

	private static ServerLevel levelOf(MinecraftServer server, String dim) {
		ResourceLocation key = ResourceLocation.m_135820_(dim);
		// A dimension string that is not a valid key yields null, which the caller treats as not
		// loaded.
		return key == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, key));
	}

	public static void tick() {
		MinecraftServer server = WorldLog.server();
		if (server == null) return;
		long now = System.currentTimeMillis();

		if (!PREVIEWS.isEmpty()) {
			PREVIEWS.removeIf(p -> {
				if (p.revertAtMs() > now) return false;
				ServerPlayer who = server.m_6846_().m_11259_(p.player());
				ServerLevel previewLevel = server.m_129880_(p.dimension());
				// The real blocks are resent only if the player is still online and in the
				// previewed dimension. The entry is dropped either way.
				if (who != null && previewLevel != null && who.m_9236_() == previewLevel) {
					// Positions that are no longer loaded are skipped when the real blocks are
					// resent.
					for (BlockPos pos : p.shown()) if (previewLevel.m_46805_(pos))
						who.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(previewLevel, pos));
				}
				return true;
			});
		}

		if (active == null) {
			// Only one operation runs at a time. The next queued one starts on the tick after the
			// previous one finishes.
			active = QUEUE.poll();
			if (active == null) return;
		}
		Running r = active;
		// A cancel only sets this flag. The operation stops at the start of the next tick, so the
		// cells already applied stay applied.
		if (r.cancelled) {
			finish(r, "cancelled");
			return;
		}
		ServerLevel level = levelOf(server, r.dim);
		StateCodec codec = WorldLog.codec();
		if (level == null || codec == null) {
			finish(r, "failed: the dimension is not loaded");
			return;
		}

		long deadline = System.nanoTime()
				+ TridentConfig.WORLDLOG_ROLLBACK_MS_PER_TICK.get() * 1_000_000L;
		// The push has to come before any world edit in step or stepContainers; otherwise those
		// edits would not be logged under this operation.
		CauseTracker.push(r.cause);
		boolean done;
		try {
			done = r.cplan != null ? stepContainers(r, level, codec, deadline) : step(r, level, codec, deadline);
		} catch (RuntimeException e) {
			// The cause is popped here as well as after a normal step, so an exception never
			// leaves this operation's cause on the tracker for later, unrelated edits.
			LOGGER.log(Level.SEVERE, "[milatix] rollback #" + r.id + " failed", e);
			CauseTracker.pop();
			finish(r, "failed (see the server log)");
			return;
		}
		CauseTracker.pop();

		if (done) {
			finish(r, null);
		} else if (now - r.lastReportMs > 8000) {
			r.lastReportMs = now;
			long total = r.cplan != null ? r.cplan.entries : r.plan.cells;
			long shown = 0;
			// Progress counts only fully finished chunks, so a partly worked chunk adds nothing.
			// For example, with chunks of 40, 60 and 100 cells (200 total) and chunkIndex 2, this
			// shows 100 * 100 / 200 = 50%.
			for (int i = 0; i < r.chunkIndex; i++) shown += r.cplan != null ? r.cplan.chunks.get(i).size() : r.plan.chunks.get(i).size();
			// The guard keeps an empty plan from dividing by zero; it reports 100 instead.
			long percent = total == 0 ? 100 : shown * 100 / total;
			tell(r, Component.m_237113_(capitalise(r.type) + " #" + r.id + ": " + percent + "%")
					.m_130940_(ChatFormatting.GRAY));
		}
	}

	/**
	 * Applies cells until the budget runs out. Returns {@code true} when the operation is
	 * complete.
	 */
	private static boolean step(Running r, ServerLevel level, StateCodec codec, long deadline) {
		ServerChunkCache cache = level.m_7726_();
		RollbackPlan plan = r.plan;
		boolean worked = false;

		while (r.chunkIndex < plan.chunks.size()) {
			ChunkPos cp = new ChunkPos(plan.chunkKeys.get(r.chunkIndex)[0]);
			if (cache.m_7131_(cp.f_45578_, cp.f_45579_) == null) {
				// Loading is the expensive part; once some work is done and time is up, leave it to the next tick.
				if (worked && System.nanoTime() > deadline) return false;
				cache.m_7587_(cp.f_45578_, cp.f_45579_, ChunkStatus.f_62326_, true);
			}
			cache.m_8387_(TICKET, cp, 1, cp);
			List<RollbackPlan.Cell> cells = plan.chunks.get(r.chunkIndex);

			while (r.cellIndex < cells.size()) {
				apply(r, level, codec, cells.get(r.cellIndex++));
				worked = true;
				// The clock is read only every 32 cells, when the index is a multiple of 32, so a
				// tick can run up to 31 cells past the deadline. The index is bumped before the
				// check, so a resumed tick continues at the next unapplied cell.
				if ((r.cellIndex & 31) == 0 && System.nanoTime() > deadline) return false;
			}

			r.chunkIndex++;
			r.cellIndex = 0;
			// On a timeout between chunks, this reports completion only when the chunk just
			// finished was the last one. Otherwise the next tick resumes at the next chunk with
			// cellIndex reset to 0.
			if (System.nanoTime() > deadline) return r.chunkIndex >= plan.chunks.size();
		}
		return true;
	}

	/** Like {@link #step}, for container entries. Returns {@code true} when the operation is complete. */
	private static boolean stepContainers(Running r, ServerLevel level, StateCodec codec, long deadline) {
		ServerChunkCache cache = level.m_7726_();
		ContainerPlan plan = r.cplan;
		boolean worked = false;
		while (r.chunkIndex < plan.chunks.size()) {
			ChunkPos cp = new ChunkPos(plan.chunkKeys.get(r.chunkIndex)[0]);
			if (cache.m_7131_(cp.f_45578_, cp.f_45579_) == null) {
				if (worked && System.nanoTime() > deadline) return false;
				cache.m_7587_(cp.f_45578_, cp.f_45579_, ChunkStatus.f_62326_, true);
			}
			cache.m_8387_(TICKET, cp, 1, cp);
			List<ContainerPlan.Entry> entries = plan.chunks.get(r.chunkIndex);
			while (r.cellIndex < entries.size()) {
				applyEntry(r, level, codec, entries.get(r.cellIndex++));
				worked = true;
				// Unlike block cells, the clock is checked after every entry, since one entry can
				// insert or extract many stacks.
				if (System.nanoTime() > deadline) return false;
			}
			r.chunkIndex++;
			r.cellIndex = 0;
		}
		return true;
	}

	/**
	 * Moves items for one item identity in one container. Inserting and pulling through the
	 * handler works for every kind of container (a furnace, a chest, a mod's inventory) and
	 * lets the container itself decide what it accepts. Whatever cannot be moved is counted
	 * as a conflict, so an undo over a full chest says so instead of silently losing items.
	 */
	private static void applyEntry(Running r, ServerLevel level, StateCodec codec, ContainerPlan.Entry e) {
		BlockPos pos = BlockPos.m_122022_(e.pos);
		BlockEntity entity = level.m_7702_(pos);
		IItemHandler handler = entity == null ? null
				: entity.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElse(null);
		Item item = codec.item(e.item);
		// The sign picks the direction: a positive move inserts items and a negative one extracts
		// them. For example, net = 5 rolled back gives -5, so five items are pulled out.
		long move = r.restore ? e.net : -e.net; // a restore moves the net amount again, a rollback moves it back

		if (handler == null || item == null) {
			r.conflicts += Math.abs(move); // the container is gone, or its mod is no longer installed
			return;
		}
		CompoundTag tag = NbtCodec.decode(e.tag);
		long moved;
		if (move > 0) {
			long left = move;
			while (left > 0) {
				// Stacks are built at most one item-stack maximum at a time. Math.max(1, ...)
				// stops a zero maximum from looping forever. For example, moving 100 items with a
				// maximum of 64 inserts 64, then 36.
				int n = (int) Math.min(left, Math.max(1, item.m_41459_()));
				ItemStack stack = new ItemStack(item, n);
				// Each stack gets its own copy of the tag, so the inserted stacks do not share one
				// tag object.
				if (tag != null) stack.m_41751_(tag.m_6426_());
				ItemStack rest = ItemHandlerHelper.insertItem(handler, stack, false);
				int inserted = n - rest.m_41613_();
				left -= inserted;
				// A partial insert means the container is full or refuses the item. The loop
				// stops, and whatever is left is counted as conflicts.
				if (inserted < n) break;
			}
			moved = move - left;
			r.conflicts += left;
		} else {
			long need = -move;
			long taken = 0;
			for (int i = 0; i < handler.getSlots() && taken < need; i++) {
				ItemStack in = handler.getStackInSlot(i);
				// A stack matches only with the same item and an equal tag. A null tag therefore
				// matches only stacks with no tag at all.
				if (in.m_41619_() || in.m_41720_() != item || !Objects.equals(in.m_41783_(), tag)) continue;
				// The cast to int cannot overflow, because the amount is capped by the slot's own
				// count.
				ItemStack out = handler.extractItem(i, (int) Math.min(need - taken, in.m_41613_()), false);
				taken += out.m_41613_();
			}
			r.conflicts += need - taken;
			// Extracted amounts are stored as negative, matching the sign convention of move.
			moved = -taken;
		}

		r.changed += Math.abs(moved);
		// Only non-zero moves are logged, so an entry that moved nothing leaves no record behind.
		if (moved != 0) logMove(r, level, codec, pos, e, moved, tag);
	}

	/** Writes the move back into the log, attributed to the operation's cause, so it can itself be undone. */
	private static void logMove(Running r, ServerLevel level, StateCodec codec, BlockPos pos,
			ContainerPlan.Entry e, long moved, CompoundTag tag) {
		LogStore store = WorldLog.store();
		if (store == null) return;
		LogRecord rec = new LogRecord();
		rec.kind = LogRecord.KIND_CONTAINER;
		rec.time = System.currentTimeMillis() / 1000;
		rec.dim = r.dim;
		rec.x = pos.m_123341_();
		rec.y = pos.m_123342_();
		rec.z = pos.m_123343_();
		rec.actor = store.actors.intern(r.cause.actor());
		rec.via = store.vias.intern(r.cause.via());
		rec.item = e.item;
		// The amount is clamped into int range so an oversized move cannot wrap into the wrong
		// sign.
		rec.delta = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, moved));
		rec.slot = -1;
		rec.stackTag = tag == null ? null : tag.m_6426_();
		rec.block = level.m_46805_(pos) ? codec.id(level.m_8055_(pos)) : 0;
		if (store.append(LogStore.Kind.CONTAINER, r.dim, rec)) ContainerTap.logged++;
	}

	/**
	 * Whether putting {@code target} over {@code current} should be done at all: never when
	 * it is already there, always when forced, and otherwise only if the block there is still
	 * the one the logged change produced, or is air or replaceable.
	 */
	private static boolean wouldApply(BlockState current, BlockState target, BlockState expected, boolean force) {
		// This compares state identity. A state that is already the target is a no-op, even when
		// force is set.
		if (current == target) return false; // a no-op and not a conflict: nothing to report
		if (force) return true;              // forced: overwrite whatever is there
		// Only the block type is compared, not the full state, so a logged block whose properties
		// changed since still counts as the change.
		boolean stillTheChange = expected != null && current.m_60734_() == expected.m_60734_();
		boolean filler = current.m_60795_() || current.m_247087_();
		return stillTheChange || filler;
	}

	private static void apply(Running r, ServerLevel level, StateCodec codec, RollbackPlan.Cell cell) {
		BlockState target = codec.state(cell.target);
		if (target == null) {
			// Unknown targets are counted separately from conflicts and are never placed.
			r.unknown++; // its mod is no longer installed, so its id maps to nothing
			return;
		}
		BlockPos pos = BlockPos.m_122022_(cell.pos);
		BlockState current = level.m_8055_(pos);
		if (current == target) {
			r.already++;
			return;
		}
		// A zero expected id means the plan recorded no expected block. In that case only air,
		// replaceable blocks or force allow the edit.
		BlockState expected = cell.expected == 0 ? null : codec.state(cell.expected);
		if (!wouldApply(current, target, expected, r.force)) {
			r.conflicts++; // built over since: leave it, unless #force was given
			return;
		}
		level.m_7731_(pos, target, 18);
		r.changed++;

		// Block-entity data is loaded only when the placed target state has a block entity and the
		// cell carries data.
		if (cell.targetNbt != null && target.m_155947_()) {
			CompoundTag tag = NbtCodec.decode(cell.targetNbt);
			BlockEntity entity = level.m_7702_(pos);
			if (tag != null && entity != null) {
				try {
					entity.m_142466_(tag);
					entity.m_6596_();
					// The update is sent after the data is loaded, so clients see the restored
					// block entity.
					level.m_7260_(pos, current, target, 3);
				} catch (RuntimeException e) {
					// The block stays without its data rather than failing the whole operation.
					LOGGER.log(Level.WARNING, "[milatix] could not restore the data of the block entity at " + pos, e);
				}
			}
		}
	}

	// --- reporting ---------------------------------------------------------

	private static void finish(Running r, String problem) {
		// Only the active operation clears active, so finishing one that was never started leaves
		// the running one in place.
		if (active == r) active = null;
		long end = System.currentTimeMillis();
		boolean containers = r.cplan != null;
		// The box is ordered min x, y, z and then max x, y, z, which is the order OpLog.Op takes.
		int[] box = containers
				? new int[] {r.cplan.minX, r.cplan.minY, r.cplan.minZ, r.cplan.maxX, r.cplan.maxY, r.cplan.maxZ}
				: new int[] {r.plan.minX, r.plan.minY, r.plan.minZ, r.plan.maxX, r.plan.maxY, r.plan.maxZ};
		OpLog.add(new OpLog.Op(r.id, r.type, r.startMs / 1000, end / 1000, r.issuer, r.issuerName, r.dim,
				box[0], box[1], box[2], box[3], box[4], box[5], r.changed, r.conflicts,
				r.params == null ? "" : r.params, containers));

		String time = String.format(Locale.ROOT, "%.1fs", (end - r.startMs) / 1000.0);
		StringBuilder sb = new StringBuilder(capitalise(r.type)).append(" #").append(r.id)
				.append(problem != null ? " " + problem : " finished").append(" in ").append(time).append(": ")
				.append(String.format("%,d", r.changed)).append(containers ? " items moved" : " blocks changed");
		if (r.already > 0) sb.append(", ").append(String.format("%,d", r.already)).append(" were already right");
		if (r.conflicts > 0 && !containers) sb.append(", ").append(String.format("%,d", r.conflicts))
				.append(" skipped because something else was built there since (add #force to overwrite)");
		if (r.conflicts > 0 && containers) sb.append(", ").append(String.format("%,d", r.conflicts))
				.append(" could not be moved (the container is gone, full, or the items are no longer in it)");
		if (r.unknown > 0) sb.append(", ").append(r.unknown).append(" could not be placed because their mod is no longer installed");
		// An undo hint is given only when something changed, matching undo refusing zero-change
		// operations.
		if (r.changed > 0) sb.append(". Take it back with /trident log undo ").append(r.id);

		Component message = Component.m_237113_(sb.toString())
				.m_130940_(problem != null ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
		tell(r, message);
		LOGGER.info("[milatix] " + r.issuerName + ": " + sb);
	}

	private static void tell(Running r, Component message) {
		MinecraftServer server = WorldLog.server();
		if (server == null) return;
		ServerPlayer who = r.issuer == null ? null : server.m_6846_().m_11259_(r.issuer);
		// If the issuing player is offline, nothing is sent. A null issuer means the console.
		if (who != null) who.m_213846_(message);
		else if (r.issuer == null) server.m_213846_(message); // console
	}

	// --- preview -----------------------------------------------------------

	/**
	 * Sends the would-be blocks as block updates only to {@code player}. Nothing in the world
	 * changes and nothing is logged; {@link #tick} sends the real blocks again after 20
	 * seconds.
	 */
	private static void preview(CommandSourceStack src, ServerPlayer player, LogQuery q, RollbackPlan plan) {
		if (player == null) {
			src.m_81352_(Component.m_237113_("A preview shows the blocks to a player; from the console use #count to see the size."));
			return;
		}
		MinecraftServer server = src.m_81377_();
		ServerLevel level = levelOf(server, q.dim);
		StateCodec codec = WorldLog.codec();
		if (level == null || codec == null || level != player.m_9236_()) {
			src.m_81352_(Component.m_237113_("Stand in the same dimension to see a preview."));
			return;
		}
		List<BlockPos> shown = new ArrayList<>();
		// Sending stops at this many blocks, and only the blocks sent are later reverted.
		int limit = 30000; // cap on the blocks sent to the client
		for (List<RollbackPlan.Cell> cells : plan.chunks) {
			for (RollbackPlan.Cell cell : cells) {
				BlockPos pos = BlockPos.m_122022_(cell.pos);
				// This filter must match the one used when the preview reverts, so that every
				// block shown is resent.
				if (!level.m_46805_(pos)) continue; // only loaded blocks are shown
				BlockState target = codec.state(cell.target);
				if (target == null) continue; // mod not installed: it would not be applied either
				BlockState expected = cell.expected == 0 ? null : codec.state(cell.expected);
				if (!wouldApply(level.m_8055_(pos), target, expected, q.force)) continue;
				player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos, target));
				shown.add(pos);
				if (shown.size() >= limit) break;
			}
			if (shown.size() >= limit) break;
		}
		PREVIEWS.add(new Preview(player.m_20148_(), level.m_46472_(), shown,
				System.currentTimeMillis() + 20_000));
		src.m_288197_(() -> Component.m_237113_(String.format(
				"Preview: showing %,d blocks as they would be, for 20 seconds. Only you see it. Run the same command without #preview to do it.",
				shown.size())).m_130940_(ChatFormatting.AQUA), false);
	}
}
