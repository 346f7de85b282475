// Stand-in (stubs/) for Immersive Vehicles' PackParser: reads pack definitions from JSON; the stand-in ships a one-vehicle pack.
package minecrafttransportsimulator.packloading;

import com.google.gson.Gson;

import minecrafttransportsimulator.jsondefs.AJSONBase;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.jsondefs.JSONVehicle;

public final class PackParser {
    private static final Gson GSON = new Gson();

    public static final JSONVehicle JEEP = parse(JSONVehicle.class,
            "{\"general\": {\"name\": \"Army Jeep\"}, \"systemName\": \"jeep_army\"}");
    public static final JSONPart MOUNTED_GUN = parse(JSONPart.class,
            "{\"general\": {\"name\": \"M60 Mount\"}, \"systemName\": \"gun_m60\","
                    + " \"gun\": {\"muzzleVelocity\": 400, \"fireDelay\": 4, \"capacity\": 200}}");
    public static final JSONBullet ROUND = parse(JSONBullet.class,
            "{\"general\": {\"name\": \"7.62mm Round\"}, \"systemName\": \"bullet_762\","
                    + " \"bullet\": {\"types\": [], \"damage\": 6}}");

    private PackParser() {
    }

    public static <T extends AJSONBase> T parse(Class<T> type, String json) {
        T def = GSON.fromJson(json, type);
        def.packID = "mts";
        return def;
    }
}
