package com.milatix.worldlog;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;

/** Human-readable labels for entities. */
public final class Describe {

    private Describe() {}

    private static final String TACZ_BULLET = "com.tacz.guns.entity.EntityKineticBullet";

    private static Method taczGun;
    private static Method taczAmmo;
    private static boolean taczTried;

    /**
     * Short label for an entity: TACZ bullets by their gun and ammo, IV
     * builders by their own description, otherwise the type id.
     */
    public static String entity(Entity entity) {
        if (entity instanceof PrimedTnt) return "tnt";

        String cls = entity.getClass().getName();
        // startsWith also matches nested or anonymous subclasses whose names begin with the bullet
        // class name.
        if (cls.equals(TACZ_BULLET) || cls.startsWith(TACZ_BULLET)) {
            String tacz = tacz(entity);
            if (tacz != null) return tacz;
        }
        if (IvProbe.isBuilder(entity)) {
            String iv = IvCompat.describe(entity);
            if (iv != null) return iv;
        }
        return strip(CauseTracker.typeId(entity));
    }

    /**
     * A bullet's weapon is recoverable from the bullet. If TACZ names neither
     * gun nor ammo, the caller falls back to the entity type.
     */
    private static String tacz(Entity bullet) {
        try {
            // Reflection runs once; if it fails, taczGun stays null and every later call returns
            // null.
            if (!taczTried) {
                taczTried = true;
                Class<?> c = Class.forName(TACZ_BULLET);
                taczGun = c.getMethod("getGunId");
                taczAmmo = c.getMethod("getAmmoId");
            }
            if (taczGun == null) return null;
            Object gun = taczGun.invoke(bullet);
            Object ammo = taczAmmo.invoke(bullet);
            String gunName = gun instanceof ResourceLocation gunLoc ? gunLoc.toString() : null;
            String ammoName = ammo instanceof ResourceLocation ammoLoc ? ammoLoc.toString() : null;
            if (gunName == null && ammoName == null) return null;
            if (gunName == null) return "tacz " + ammoName;
            // Ammo is left out when it is missing or the same as the gun id.
            if (ammoName == null || ammoName.equals(gunName)) return "tacz " + gunName;
            return "tacz " + gunName + " (" + ammoName + ")";
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** Drops the minecraft: namespace from an id. */
    public static String strip(String id) {
        return id != null && id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
