// Stand-in (stubs/) for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect on an entity, counting down.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** Counts down; false once it has run out (-1 lasts forever). */
    public boolean tick() {
        return duration == -1 || --duration > 0;
    }
}
