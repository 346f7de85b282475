package com.milatix.worldlog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import minecrafttransportsimulator.entities.components.AEntityA_Base;
import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import minecrafttransportsimulator.entities.components.AEntityD_Definable;
import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.entities.instances.EntityBullet;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.jsondefs.AJSONBase;
import minecrafttransportsimulator.jsondefs.AJSONItem;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Causes for Immersive Vehicles vehicles, guns and rounds.
 *
 * <p>Builder entities are unwrapped through {@link IvProbe}.
 */
public final class IvCompat {

    private IvCompat() {
    }

    /**
     * Names already worked out for each vehicle, by the vehicle's id.
     */
    private static final Map<UUID, String> NAMES = new LinkedHashMap<>(64, 0.75f, false) {
        // Insertion-ordered, so beyond 2000 entries the earliest added vehicle is dropped.
        protected boolean removeEldestEntry(Map.Entry<UUID, String> eldest) {
            return size() > 2000;
        }
    };

    /**
     * The cause last worked out by {@link #tickCause}.
     */
    public static volatile Cause lastTickCause;

    /**
     * The cause for a ticking vehicle: its pilot, or the last known pilot, or
     * a system actor. Null for anything that is not a vehicle, and for parts.
     */
    public static Cause tickCause(AEntityA_Base entity) {
        // Parts are multiparts too, so they are excluded explicitly.
        if (!(entity instanceof AEntityF_Multipart<?> vehicle)
                || entity instanceof APart) return null;
        String how = NAMES.get(vehicle.uniqueUUID);
        if (how == null) {
            how = describeVehicle(vehicle);
            NAMES.put(vehicle.uniqueUUID, how);
        }
        UUID pilot = null;
        // Any runtime failure from the vehicle leaves the pilot unknown.
        try {
            var controller = vehicle.getController();
            if (controller != null) pilot = controller.getID();
        } catch (RuntimeException ignored) {}
        // Without a known player at the controls, fall back to the last one.
        if (pilot != null && Actors.isKnownPlayer(pilot)) {
            LAST_PILOT.put(vehicle.uniqueUUID, pilot);
        } else {
            pilot = LAST_PILOT.get(vehicle.uniqueUUID);
        }
        Cause cause;
        if (pilot == null) cause = new Cause(Actors.systemKey("mts_vehicle"), how);
        else {
            MinecraftServer server = WorldLog.server();
            // An online player gives a full player cause; otherwise only the player key is used.
            Player online =
                    server == null ? null : server.m_6846_().m_11259_(pilot);
            cause = online != null ? Actors.playerCause(online, how) : new Cause(Actors.playerKey(pilot), how);
        }
        // Written after every successful tick lookup, including for system-actor vehicles.
        lastTickCause = cause;
        return cause;
    }

    private static String describeVehicle(AEntityB_Existing e) {
        String name = null;
        try {
            Object def = ((AEntityD_Definable<?>) e).definition;
            // Prefers a non-blank display name, then the system name, else the plain "mts vehicle"
            // text.
            if (def instanceof AJSONItem item
                    && item.general != null && item.general.name != null && !item.general.name.isBlank()) name = item.general.name;
            else if (def instanceof AJSONBase base) name = base.systemName;
        } catch (RuntimeException ignored) {}
        return name == null ? "mts vehicle" : "mts vehicle " + name;
    }

    /**
     * Last known pilot per multipart, so a vehicle still has a cause after its
     * pilot has left it.
     */
    private static final Map<UUID, UUID> LAST_PILOT = new LinkedHashMap<>(64, 0.75f, false) {
        protected boolean removeEldestEntry(Map.Entry<UUID, UUID> eldest) {
            return size() > 2000;
        }
    };

    private static AEntityB_Existing inner(Entity builderEntity) {
        try {
            // Fails and gives null when the field was never found, since a null field throws here.
            return (AEntityB_Existing) IvProbe.entityField().get(builderEntity);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The text without the player part. Null when it is not an IV vehicle.
     */
    public static String describe(Entity builderEntity) {
        var e = inner(builderEntity);
        // Parts and other non-vehicle entities return null.
        if (!(e instanceof AEntityF_Multipart)) return null;
        String name = null;
        try {
            Object def = ((AEntityD_Definable<?>) e).definition;
            if (def instanceof AJSONItem item
                    && item.general != null && item.general.name != null && !item.general.name.isBlank()) name = item.general.name;
            else if (def instanceof AJSONBase base) name = base.systemName;
        } catch (RuntimeException ignored) {}
        return name == null ? "mts vehicle" : "mts vehicle " + name;
    }

    /** The bullet currently being handled, set between enterBullet and
     * leaveBullet. */
    private static EntityBullet currentBullet;

    public static void enterBullet(EntityBullet bullet) {
        currentBullet = bullet;
    }

    public static void leaveBullet() {
        currentBullet = null;
    }

    /**
     * What the round counts as: water, bomb, missile, rocket, shell or bullet.
     */
    static String kind(JSONBullet def, boolean bomb) {
        var b = def == null ? null : def.bullet;
        if (b == null) return bomb ? "bomb" : "bullet";
        // Water wins over everything, even the bomb flag.
        if (b.types != null && b.types.contains(JSONBullet.BulletType.WATER)) return "water";
        if (bomb) return "bomb";
        if (b.guidanceType != null) return "missile";
        // Any burn or acceleration time marks it as powered.
        if (b.burnTime > 0 || b.accelerationTime > 0) return "rocket";
        // Unpowered: a shell if it explodes, otherwise a bullet.
        boolean explosive = b.blastStrength > 0 || (b.types != null && b.types.contains(JSONBullet.BulletType.EXPLOSIVE));
        return explosive ? "shell" : "bullet";
    }

    private static String itemName(JSONBullet def) {
        if (def == null) return null;
        if (def.general != null && def.general.name != null && !def.general.name.isBlank()) return def.general.name.trim();
        return def.systemName;
    }

    /** What the round counts as and how it is named, without the player part. */
    static String describeRound(JSONBullet def, boolean bomb) {
        String name = itemName(def);
        String kind = kind(def, bomb);
        return name == null ? "mts " + kind : "mts " + kind + " " + name;
    }

    /**
     * Whether the gun drops its rounds: a gun with zero muzzle velocity.
     */
    private static boolean isBomb(PartGun gun) {
        try {
            // A gun with no gun section is not a bomb.
            return gun.definition.gun != null
                    && gun.definition.gun.muzzleVelocity == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static Cause roundCause(PartGun gun) {
        if (gun == null) return null;
        String how;
        EntityBullet bullet = currentBullet;
        // The bullet being handled counts only if it belongs to this gun; otherwise the loaded,
        // then last loaded round is used.
        if (bullet != null && bullet.gun == gun) how = describeRound(bullet.definition, isBomb(gun));
        else if (gun.currentBullet != null) how = describeRound(gun.currentBullet.definition, isBomb(gun));
        else if (gun.lastLoadedBullet != null) how = describeRound(gun.lastLoadedBullet.definition, isBomb(gun));
        else how = "mts gun";
        IWrapperEntity controller = null;
        try { controller = gun.getGunController(); } catch (RuntimeException ignored) {}
        // Falls back to the last controller so a gun left by its player still names that player.
        if (controller == null) controller = gun.lastController;
        UUID id = controller == null ? null : controller.getID();
        // Controllers that are not known players get a system "mts_gun" actor.
        if (id != null && Actors.isKnownPlayer(id)) {
            MinecraftServer server = WorldLog.server();
            Player online =
                    server == null ? null : server.m_6846_().m_11259_(id);
            return online != null ? Actors.playerCause(online, how) : new Cause(Actors.playerKey(id), how);
        }
        return new Cause(Actors.systemKey("mts_gun"), how);
    }

    /**
     * The cause for a builder entity wrapping an IV vehicle, or null when it
     * is not one.
     */
    public static Cause cause(Entity builderEntity) {
        String how = describe(builderEntity);
        if (how == null) return null;
        UUID pilot = null;
        var e = inner(builderEntity);
        try {
            if (e instanceof AEntityF_Multipart<?> vehicle) {
                var controller = vehicle.getController();
                if (controller != null) pilot = controller.getID();
            }
        } catch (RuntimeException ignored) {}

        // No known player at the controls: use the last known pilot.
        if (pilot == null || !Actors.isKnownPlayer(pilot)) {
            pilot = e == null ? null : LAST_PILOT.get(e.uniqueUUID);
        }

        if (pilot != null) {
            MinecraftServer server = WorldLog.server();
            Player online =
                    server == null ? null : server.m_6846_().m_11259_(pilot);
            return online != null ? Actors.playerCause(online, how) : new Cause(Actors.playerKey(pilot), how);
        }
        // With no pilot at all, the wrapper entity itself is the actor.
        return new Cause(Actors.entityKey(builderEntity), how);
    }

    /** Remembers the player currently controlling this vehicle, if there is one. */
    public static void track(Entity builderEntity) {
        var e = inner(builderEntity);
        if (!(e instanceof AEntityF_Multipart<?> vehicle)) return;
        try {
            var controller = vehicle.getController();
            if (controller != null) {
                UUID id = controller.getID();
                // Only known players are remembered, so the last pilot is never overwritten by a
                // non-player controller.
                if (id != null && Actors.isKnownPlayer(id)) LAST_PILOT.put(vehicle.uniqueUUID, id);
            }
        } catch (RuntimeException ignored) {}
    }
}
