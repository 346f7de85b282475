// Stand-in (stubs/) for Minecraft's net.minecraft.world.effect.MobEffects: a few status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = register("speed", new MobEffect(true, 0x33EBFF));
    public static final MobEffect DIG_SPEED = register("haste", new MobEffect(true, 0xD9C043));
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(true, 0xC2FF66));
    public static final MobEffect NIGHT_VISION = f_19611_;
    public static final MobEffect INVISIBILITY = register("invisibility", new MobEffect(true, 0xF6F6F6));

    private MobEffects() {
    }

    private static MobEffect register(String name, MobEffect e) {
        return Registry.register(BuiltInRegistries.f_256974_, new ResourceLocation("minecraft", name), e);
    }
}
