package com.milatix.server;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Whether a player is watching through someone else's eyes: in spectator mode with the camera on
 * another entity (what vanilla does when a spectator clicks a player or mob). Read from the game's
 * own state, so nothing has to be started or stopped.
 */
public final class SpectateSession {

    private SpectateSession() {}

    /** True while the online player spectates from another entity's view. */
    public static boolean isSpectating(UUID player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return false;
        ServerPlayer p = server.m_6846_().m_11259_(player);
        if (p == null || !p.m_5833_()) return false;
        Entity camera = p.m_8954_();
        return camera != null && camera != p;
    }
}
