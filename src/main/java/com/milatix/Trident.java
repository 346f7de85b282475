package com.milatix;

import com.milatix.config.TridentConfig;
import com.milatix.menu.ModMenus;
import com.milatix.network.ModNetworking;
import com.milatix.server.ReportStore;
import com.milatix.server.StaffAccess;
import com.milatix.server.antixray.AntiXrayReveal;
import com.milatix.server.capture.ConsentLog;
import com.milatix.server.capture.ScreenshotStore;
import com.milatix.server.detect.AimCheck;
import com.milatix.server.detect.AlertPrefs;
import com.milatix.server.detect.BlockCheck;
import com.milatix.server.detect.ChatCheck;
import com.milatix.server.detect.CheckSettings;
import com.milatix.server.detect.ExemptionTracker;
import com.milatix.server.detect.MovementCheck;
import com.milatix.server.detect.ViolationManager;
import com.milatix.server.integrity.ModRegistry;
import com.milatix.worldlog.WorldLog;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point: registers the config, the menu types and the network channel, and wires
 * the game events that the commands, the stores and the checks wait for.
 */
@Mod("milatix")
@Mod.EventBusSubscriber(modid = "milatix")
public final class Trident {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    public Trident() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TridentConfig.SPEC);
        ModMenus.MENUS.register(modBus);
        ModNetworking.register();
        // An edited config file is re-read by Forge; the world log keeps its own copy of the values.
        modBus.addListener(EventPriority.NORMAL, false, ModConfigEvent.Reloading.class, event -> {
            if (event.getConfig().getSpec() == TridentConfig.SPEC) WorldLog.reloadConfig();
        });
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        TridentCommands.register(event.getDispatcher());
    }

    /** The stores read their files once the server (and so the config folder) is up. */
    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) {
        AlertPrefs.load();
        ConsentLog.load();
        ScreenshotStore.load();
        StaffAccess.load();
        CheckSettings.load();
        ModRegistry.load();
        ReportStore.load();
        if (ModList.get().isLoaded("tacz")) listenForGunHits();
    }

    /** Per-player check state does not outlive the server. */
    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        AimCheck.resetAll();
        BlockCheck.resetAll();
        ChatCheck.resetAll();
        ViolationManager.resetAll();
        ExemptionTracker.resetAll();
        MovementCheck.resetAll();
        AntiXrayReveal.resetAll();
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ChatCheck.onChat(event.getPlayer(), event.getRawText());
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer attacker) {
            AimCheck.onMeleeHit(attacker, event.getTarget());
        }
    }

    /**
     * TACZ's gun hits, found by name like Describe finds its bullets, so TACZ stays optional: the
     * attacker, the entity hit and whether it was a headshot go to the aim check.
     */
    @SuppressWarnings("unchecked")
    private static void listenForGunHits() {
        try {
            Class<? extends Event> type = (Class<? extends Event>)
                    Class.forName("com.tacz.guns.api.event.common.EntityHurtByGunEvent$Post");
            Method attacker = type.getMethod("getAttacker");
            Method hurt = type.getMethod("getHurtEntity");
            Method headshot = type.getMethod("isHeadShot");
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, (Class<Event>) type, event -> {
                try {
                    if (attacker.invoke(event) instanceof ServerPlayer p
                            && hurt.invoke(event) instanceof Entity target) {
                        AimCheck.onGunHit(p, target, (Boolean) headshot.invoke(event));
                    }
                } catch (ReflectiveOperationException e) {
                    LOGGER.log(Level.WARNING, "[milatix] could not read a TACZ gun hit", e);
                }
            });
        } catch (ReflectiveOperationException | LinkageError e) {
            LOGGER.log(Level.WARNING, "[milatix] TACZ is loaded but its gun hits could not be hooked", e);
        }
    }
}
