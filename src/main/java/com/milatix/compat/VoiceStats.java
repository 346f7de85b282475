package com.milatix.compat;

import com.google.gson.JsonObject;

import net.minecraftforge.fml.ModList;

/**
 * What the diagnostics heartbeat can say about voice chat without a voice chat API: whether the
 * Simple Voice Chat mod (id {@code voicechat}) is loaded and which version it is. Voice traffic
 * runs on the mod's own UDP server, which Trident neither sees nor counts.
 */
public final class VoiceStats {

    private static final String MOD_ID = "voicechat";

    private VoiceStats() {}

    /** {"loaded": bool, "version": "x.y.z"}; the version only when the mod is loaded. */
    public static JsonObject snapshot() {
        JsonObject o = new JsonObject();
        boolean loaded = ModList.get().isLoaded(MOD_ID);
        o.addProperty("loaded", loaded);
        if (loaded) {
            o.addProperty("version", ModList.get().getModContainerById(MOD_ID)
                    .map(c -> c.getModInfo().getVersion().toString())
                    .orElse("?"));
        }
        return o;
    }
}
