// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.animal.Sheep: now and then eats the grass block it stands on (turning it to dirt).
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class Sheep extends LivingEntity {
    private boolean sheared;

    public Sheep(EntityType<Sheep> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        if (!isRemoved() && level.random.nextInt(sheared ? 50 : 1000) == 0) eatGrass();
    }

    /** Eats the grass plant it stands in, else the grass block below (which becomes dirt). */
    public boolean eatGrass() {
        BlockPos at = m_20183_();
        if (level.m_8055_(at).is(Blocks.GRASS)) {
            level.destroyBlock(at, false);
        } else if (level.m_8055_(at.below()).is(Blocks.GRASS_BLOCK)) {
            level.setBlock(at.below(), Blocks.DIRT.m_49966_(), 2);
        } else {
            return false;
        }
        sheared = false;
        return true;
    }

    public void setSheared(boolean sheared) {
        this.sheared = sheared;
    }
}
