// Stand-in (stubs/) for Minecraft's net.minecraft.world.effect.MobEffects: the game's effects the stand-in uses.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = Registry.register(BuiltInRegistries.f_256974_, new ResourceLocation("night_vision"), new MobEffect());
}
