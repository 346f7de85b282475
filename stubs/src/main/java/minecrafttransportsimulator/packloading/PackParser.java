// Stand-in (stubs/) for Immersive Vehicles' PackParser: reads pack definitions from JSON; the stand-in ships a one-vehicle pack.
package minecrafttransportsimulator.packloading;

import com.google.gson.Gson;

import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.jsondefs.JSONVehicle;

/**
 * The mod loads definitions from pack files; this stub holds three fixed ones parsed from inline
 * JSON.
 */
public final class PackParser {
    private static final Gson GSON = new Gson();

    public static final JSONVehicle JEEP = GSON.fromJson(
            "{\"general\": {\"name\": \"Army Jeep\"}, \"systemName\": \"jeep_army\"}", JSONVehicle.class);
    public static final JSONPart MOUNTED_GUN = GSON.fromJson(
            "{\"general\": {\"name\": \"M60 Mount\"}, \"systemName\": \"gun_m60\", \"gun\": {\"muzzleVelocity\": 400}}", JSONPart.class);
    public static final JSONBullet ROUND = GSON.fromJson(
            "{\"general\": {\"name\": \"7.62mm Round\"}, \"systemName\": \"bullet_762\", \"bullet\": {\"types\": []}}", JSONBullet.class);
}
