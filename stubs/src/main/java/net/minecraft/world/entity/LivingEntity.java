// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, status effects and held items.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new IdentityHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    public int hurtTime;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute a) {
        return attributes.computeIfAbsent(a, AttributeInstance::new);
    }

    /** getAttributeValue: the base value set on this entity, else the attribute's default. */
    public double m_21133_(Attribute a) {
        AttributeInstance i = attributes.get(a);
        return i != null ? i.getValue() : a.sanitizeValue(a.getDefaultValue());
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableCollection(effects.values());
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect e) {
        return effects.containsKey(e);
    }

    public MobEffectInstance getEffect(MobEffect e) {
        return effects.get(e);
    }

    public boolean addEffect(MobEffectInstance e) {
        effects.put(e.m_19544_(), e);
        return true;
    }

    public boolean removeEffect(MobEffect e) {
        return effects.remove(e) != null;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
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

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0;
    }

    /** isFallFlying */
    public boolean m_21255_() {
        return false;
    }

    /** onClimbable */
    public boolean m_6147_() {
        return false;
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || health <= 0 || isInvulnerableTo(source)) return false;
        setHealth(health - amount);
        hurtTime = 10;
        if (health <= 0) die(source);
        return true;
    }

    /** Dies: an ordinary mob is removed. */
    public void die(DamageSource source) {
        remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        tickEffects();
        if (hurtTime > 0) hurtTime--;
    }
}
