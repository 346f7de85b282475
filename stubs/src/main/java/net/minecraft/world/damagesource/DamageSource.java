// Stand-in (stubs/) for Minecraft's net.minecraft.world.damagesource.DamageSource: the kind of damage, what dealt it and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
}
