// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the game's attributes the stand-in uses.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only three of Minecraft's many attributes, with the game's defaults and ranges.
 */
public final class Attributes {
    public static final Attribute MAX_HEALTH = register("generic.max_health", 20.0, 1.0, 1024.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute ATTACK_DAMAGE = register("generic.attack_damage", 2.0, 0.0, 2048.0);

    private static Attribute register(String name, double value, double min, double max) {
        return Registry.register(BuiltInRegistries.ATTRIBUTE, new ResourceLocation(name), new RangedAttribute("attribute.name." + name, value, min, max));
    }
}
