// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.animal.Sheep: now and then eats grass (a creature changing blocks).
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class Sheep extends LivingEntity {
    public Sheep(EntityType<Sheep> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        if (level.random.nextInt(1000) == 0) eatGrass();
    }

    /** Eats the grass plant it stands in, else turns the grass block below to dirt. */
    public boolean eatGrass() {
        BlockPos at = m_20183_();
        if (level.m_8055_(at).is(Blocks.GRASS)) return level.destroyBlock(at, false);
        return level.m_8055_(at.below()).is(Blocks.GRASS_BLOCK) && level.setBlock(at.below(), Blocks.DIRT.m_49966_(), 2);
    }
}
