/*
 * Checks that the world log's injected hook methods are present on each game class and optional
 * mod class it relies on, then logs one summary line. run() clears the results and calls check()
 * for each built-in target and compat() for each mod-specific target. Both of those write a
 * name-to-boolean entry into the shared RESULT map. missing() and ran() only read that map, so
 * they give meaningful answers only after run() has been called.
 */
package com.milatix.worldlog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.fml.ModList;

/**
 * Did everything the world log needs to see actually get hooked?
 *
 * <p>For each hooked class we ask whether our injected methods are present.
 * Missing hooks are logged as severe, listed by name.
 */
public final class HookCheck {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    /**
     * Insertion-ordered, so missing() lists names in the order run() checked them. A value is
     * false when no marker method was found or the class could not be loaded.
     */
    private static final Map<String, Boolean> RESULT = new LinkedHashMap<>();

    private HookCheck() {}

    public static long playerActions;
    public static long explosions;
    public static long commands;
    public static long containerOpens;

    static void run() {
        // Clearing first means a second run replaces earlier results rather than merging with
        // them.
        RESULT.clear();
        check("block changes", LevelChunk.class);
        check("player actions", ServerPlayerGameMode.class);
        check("entities", ServerLevel.class);
        check("explosions", Explosion.class);
        check("direct block writes (sections)", LevelChunkSection.class);
        check("direct block writes (chunks)", ChunkAccess.class);
        check("commands", Commands.class);
        check("containers (opening)", ServerPlayer.class);
        check("containers (clicks)", ServerGamePacketListenerImpl.class);

        // Both class lookups share one try block. If either lookup throws, only the "Immersive
        // Vehicles shells" entry is written as false. That includes overwriting a true already
        // recorded for shells when only the vehicles lookup fails.
        if (ModList.get().isLoaded("mts")) {
            try {
                check("Immersive Vehicles shells",
                        Class.forName("minecrafttransportsimulator.entities.instances.EntityBullet"));
                check("Immersive Vehicles vehicles",
                        Class.forName("minecrafttransportsimulator.baseclasses.EntityManager"));
            } catch (ClassNotFoundException | LinkageError e) {
                RESULT.put("Immersive Vehicles shells", false);
            }
        }
        compat("Storage Drawers", "storagedrawers",
                "com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers");
        compat("Tom's Simple Storage", "toms_storage",
                "com.tom.storagemod.tile.StorageTerminalBlockEntity");
        compat("Simple Storage Network", "storagenetwork",
                "com.lothrazar.storagenetwork.block.main.TileMain");
        compat("Sophisticated Storage", "sophisticatedstorage",
                "net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity");
        compat("Create orders", "create",
                "com.simibubi.create.content.logistics.stockTicker.PackageOrderRequestPacket");
        try {
            check("packet handlers", Class.forName("net.minecraftforge.network.NetworkEvent$Context"));
        } catch (ClassNotFoundException | LinkageError e) {
            RESULT.put("packet handlers", false);
        }
        // As above, a failed load writes a single "item handlers" entry as false. Any sub-entries
        // recorded before the failure remain.
        try {
            check("item handlers", Class.forName("net.minecraftforge.items.wrapper.InvWrapper"));
            check("item handlers (sides)", Class.forName("net.minecraftforge.items.wrapper.SidedInvWrapper"));
            check("item handlers (plain)", Class.forName("net.minecraftforge.items.ItemStackHandler"));
        } catch (ClassNotFoundException | LinkageError e) {
            RESULT.put("item handlers", false);
        }
        compat("Storage Drawers handler", "storagedrawers",
                "com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler");
        compat("Create vaults", "create",
                "com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity");
        compat("Sophisticated Storage handler", "sophisticatedstorage",
                "net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler");
        compat("Sophisticated Storage capability", "sophisticatedstorage",
                "net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity");

        // missing() is derived from RESULT, so every false entry, built-in or compat, ends up in
        // this one log line.
        List<String> missing = missing();
        if (missing.isEmpty()) {
            LOGGER.info("[milatix] world log hooks: all active");
        } else {
            LOGGER.severe("[milatix] world log hooks NOT ACTIVE: "
                    + String.join(", ", missing)
                    + " - another mod probably changes the same game code; the world log will miss what these cover");
        }
    }

    /**
     * Checks a hook into another mod, only when that mod is loaded.
     */
    private static void compat(String name, String modId, String className) {
        // A mod that is not loaded adds no entry at all. It is then neither reported as missing
        // nor counted by ran().
        if (!ModList.get().isLoaded(modId)) return;
        try {
            check(name, Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            RESULT.put(name, false);
        }
    }

    /** Records whether the class declares any of our injected methods. */
    private static void check(String name, Class<?> target) {
        boolean applied = false;
        try {
            // getDeclaredMethods returns only methods declared on this class itself. A marker
            // method injected into a superclass is therefore not seen here.
            for (Method m : target.getDeclaredMethods()) {
                // A hook counts as applied when any declared method name contains "milatix$",
                // the marker on injected methods.
                if (m.getName().contains("milatix$")) {
                    applied = true;
                    break;
                }
            }
        } catch (LinkageError | RuntimeException e) {
            // cannot be read counts as not hooked
        }
        RESULT.put(name, applied);
    }

    /** Names of the hooks that did not take. */
    static List<String> missing() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : RESULT.entrySet()) {
            // For example, {"block changes"=true, "commands"=false} yields ["commands"].
            if (!e.getValue()) out.add(e.getKey());
        }
        return out;
    }

    /** Whether the check has run - before that nothing can be said either way. */
    static boolean ran() {
        // After run() this is always true, because the nine unconditional check() calls each add
        // an entry.
        return !RESULT.isEmpty();
    }
}
