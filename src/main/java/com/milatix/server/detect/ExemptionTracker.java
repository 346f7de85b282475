package com.milatix.server.detect;

import com.milatix.config.TridentConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Grace period after a player's position was changed for them: for {@code GRACE_TICKS} server
 * ticks after logging in, respawning, changing dimension or being teleported by a command, a
 * player's violations are not counted (the client is still catching up with where the server put
 * it).
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class ExemptionTracker {

    /** Server tick of the last login/respawn/dimension change/teleport, per player. */
    private static final Map<UUID, Integer> since = new ConcurrentHashMap<>();

    private ExemptionTracker() {}

    /** True while the player is inside the grace period. */
    public static boolean isExempt(ServerPlayer p) {
        Integer start = since.get(p.m_20148_());
        MinecraftServer server = p.m_20194_();
        if (start == null || server == null) return false;
        int elapsed = server.m_129921_() - start;
        // A negative gap means the tick counter restarted (a new server in the same JVM): no grace.
        return elapsed >= 0 && elapsed < TridentConfig.GRACE_TICKS.get();
    }

    /** Starts a grace period for the entity when it is a server player. */
    private static void mark(Entity e) {
        if (e instanceof ServerPlayer p && p.m_20194_() != null) {
            since.put(p.m_20148_(), p.m_20194_().m_129921_());
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        mark(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        mark(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        mark(event.getEntity());
    }

    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent.TeleportCommand event) {
        mark(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        since.remove(event.getEntity().m_20148_());
    }

    /** Forgets every grace period. */
    public static void resetAll() {
        since.clear();
    }
}
