// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.monster.Creeper: once ignited, explodes (radius 3) after 30 ticks.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends LivingEntity {
    private int swell = -1;

    public Creeper(EntityType<Creeper> type, Level level) {
        super(type, level);
    }

    public void ignite() {
        if (swell < 0) swell = 0;
    }

    public boolean isIgnited() {
        return swell >= 0;
    }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        if (isRemoved() || swell < 0) return;
        if (++swell >= 30) {
            discard();
            level.explode(this, m_20185_(), m_20186_(), m_20189_(), 3.0F, Level.ExplosionInteraction.MOB);
        }
    }
}
