// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute a) {
        return attributes.computeIfAbsent(a, AttributeInstance::new);
    }

    /** getAttributeValue: the base value set on this entity, else the attribute's default. */
    public double m_21133_(Attribute a) {
        return getAttribute(a).getValue();
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect e) {
        return effects.containsKey(e);
    }

    public boolean addEffect(MobEffectInstance e) {
        effects.put(e.m_19544_(), e);
        return true;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    public void setHealth(float h) {
        health = Math.max(0, Math.min(getMaxHealth(), h));
    }

    public float getMaxHealth() {
        return (float) m_21133_(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** isFallFlying: the stand-in has no elytra. */
    public boolean m_21255_() {
        return false;
    }

    /** onClimbable: the stand-in has no ladders or vines. */
    public boolean m_6147_() {
        return false;
    }

    /** isUsingItem: the stand-in has no held-use items (bows, food). */
    public boolean m_6117_() {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!m_6084_() || isInvulnerableTo(source)) return false;
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /** Dies: an ordinary mob is removed. */
    public void die(DamageSource source) {
        discard();
    }

    @Override
    public void tick() {
        effects.values().removeIf(e -> !e.tick());
    }
}
