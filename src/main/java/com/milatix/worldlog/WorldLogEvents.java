package com.milatix.worldlog;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Game-bus lifecycle and housekeeping for the WorldLog subsystem.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class WorldLogEvents {

  private WorldLogEvents() {}

  @SubscribeEvent
  public static void onStarted(ServerStartedEvent event) {
    WorldLog.start(event.getServer());
  }

  @SubscribeEvent
  public static void onStopping(ServerStoppingEvent event) {
    // Rollbacks are cancelled before stop so none writes to a store that is about to close.
    Rollbacks.cancelAll("the server is stopping");
    WorldLog.stop();
  }

  @SubscribeEvent
  public static void onTick(TickEvent.ServerTickEvent event) {
    if (!WorldLog.active()) {
      return;
    }
    // Per-tick cause state is cleared on both phases, so nothing a tick remembers carries into the
    // next phase.
    CauseTracker.reset();
    BlockTap.reset();
    if (event.phase == TickEvent.Phase.START) {
      // Advanced only at START so explosion memory ages by exactly one step per tick.
      ExplosionCauses.nextTick();
    }
    if (event.phase == TickEvent.Phase.END) {
      Rollbacks.tick();
      WorldLog.purgeIfDue();
    }
  }

  /** Records the name the player logs in with. */
  @SubscribeEvent
  public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
    // Names are recorded even when capture is disabled, as long as the store is open.
    if (WorldLog.store() == null) {
      return;
    }
    Actors.remember(event.getEntity().m_20148_(), event.getEntity().m_36316_().getName(), true);
  }

  /** Drop all inspect-tool state for a player who logs out mid-use. */
  @SubscribeEvent
  public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
    // Runs whether or not the log is open, so inspect state never outlives the session.
    LogUi.forget(event.getEntity().m_20148_());
    if (event.getEntity() instanceof ServerPlayer player) {
      ContainerTap.closed(player);
    }
  }

  /**
   * While a player has the inspect tool on, left-clicking a block queries it instead of breaking
   * it: the click is cancelled on the server side.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
    // The client copy of the event is ignored; only the server side cancels and queries.
    if (event.getLevel().m_5776_()) {
      return;
    }
    if (!(event.getEntity() instanceof ServerPlayer player)
        || !LogUi.inspecting(player)) {
      return;
    }
    // Cancelled for every action, so an abort or stop action cannot break the block either.
    event.setCanceled(true);
    // only the start of a click queries
    if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START) {
      LogUi.inspect(player, event.getPos(), false);
    }
  }

  /**
   * While a player has the inspect tool on, right-clicking inspects too, using the clicked face.
   * Only the main-hand event queries; the off-hand one is just cancelled.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
    if (event.getLevel().m_5776_()) {
      return;
    }
    if (!(event.getEntity() instanceof ServerPlayer player)
        || !LogUi.inspecting(player)) {
      return;
    }
    event.setCanceled(true);
    // Both hands fire this event; querying only on the main hand avoids a double answer.
    if (event.getHand() != InteractionHand.MAIN_HAND) {
      return;
    }
    LogUi.inspectRight(player, event.getPos(), event.getFace());
  }

  /**
   * Attributes a freshly joined entity. Item and xp drops, players and living entities are left
   * alone. Unowned primed TNT is traced to fire spread or to whoever placed the TNT block; anything
   * still without a cause falls back to a recent explosion nearby.
   */
  @SubscribeEvent
  public static void onEntityJoin(EntityJoinLevelEvent event) {
    if (!WorldLog.active() || event.getLevel().m_5776_()) {
      return;
    }
    // Entities joining from other threads are skipped because the cause tracking is tied to the
    // server thread.
    if (!CauseTracker.onServerThread()) {
      return;
    }
    Entity entity = event.getEntity();
    // Player is a LivingEntity already; its check only documents intent.
    if (entity instanceof ItemEntity || entity instanceof ExperienceOrb
        || entity instanceof Player || entity instanceof LivingEntity) {
      return;
    }
    Cause remembered = CauseTracker.current();
    // Only TNT without an owner and without a via chain is traced by position; fire spread wins
    // over the placer.
    if (entity instanceof PrimedTnt tnt && tnt.m_19749_() == null
        && (remembered == null || remembered.via().isEmpty())) {
      Cause fire = BlockTap.spreadCauseAt(entity.m_20183_());
      Cause traced = fire != null ? fire : BlockTap.tntPlacedAt(entity.m_20183_());
      // Neither known: the tick cause stays.
      if (traced != null) remembered = traced;
    }
    // Explosion proximity is the last fallback, after both the tick cause and the TNT lookups.
    if (remembered == null) {
      remembered = ExplosionCauses.near(entity.m_9236_(), entity.m_146903_(), entity.m_146904_(),
          entity.m_146907_());
    }
    if (remembered != null) {
      CauseTracker.rememberEntity(entity, remembered);
    }
  }
}
