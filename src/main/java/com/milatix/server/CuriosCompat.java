package com.milatix.server;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * Optional Curios support for the inventory viewer, by reflection so Trident has no build or run
 * dependency on Curios: {@code CuriosApi.getCuriosInventory(entity)} gives a
 * {@code LazyOptional<ICuriosItemHandler>} whose {@code getEquippedCurios()} is the player's
 * equipped curios as one modifiable item handler. Edits through it go straight into the player's
 * curio slots.
 */
public final class CuriosCompat {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** Looked up once; null while Curios is absent or its API could not be found. */
    private static Method getCuriosInventory;
    private static Method getEquippedCurios;
    private static boolean resolved;

    private CuriosCompat() {}

    /**
     * The player's equipped curios, or null when Curios is not loaded, its API cannot be reached,
     * or the player has no curio slots.
     */
    public static IItemHandlerModifiable getEquippedHandler(ServerPlayer target) {
        if (!ModList.get().isLoaded("curios") || !resolve()) return null;
        try {
            Object lazy = getCuriosInventory.invoke(null, target);
            if (!(lazy instanceof LazyOptional<?> optional)) return null;
            Object handler = optional.resolve().orElse(null);
            if (handler == null) return null;
            Object equipped = getEquippedCurios.invoke(handler);
            // Zero slots shows no Curios rows at all.
            return equipped instanceof IItemHandlerModifiable h && h.getSlots() > 0 ? h : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.log(Level.FINE, "[milatix] Curios handler unavailable for " + target.m_20148_(), e);
            return null;
        }
    }

    private static synchronized boolean resolve() {
        if (!resolved) {
            resolved = true;
            try {
                Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Class<?> handler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                getCuriosInventory = api.getMethod("getCuriosInventory", LivingEntity.class);
                // Looked up on the public interface, so a non-public implementation class does not
                // block the call.
                getEquippedCurios = handler.getMethod("getEquippedCurios");
            } catch (ReflectiveOperationException | LinkageError e) {
                getCuriosInventory = null;
                getEquippedCurios = null;
                LOGGER.log(Level.WARNING, "[milatix] Curios is loaded but its API was not found; "
                        + "the inventory viewer shows no curio slots", e);
            }
        }
        return getCuriosInventory != null && getEquippedCurios != null;
    }
}
