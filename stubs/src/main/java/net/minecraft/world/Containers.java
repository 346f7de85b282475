// Stand-in (stubs/) for Minecraft's net.minecraft.world.Containers: dropping stacks into the world.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void dropContents(Level level, BlockPos pos, Container c) {
        for (int i = 0; i < c.m_6643_(); i++) dropItemStack(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, c.m_8016_(i));
    }

    /**
     * Spawns it whole and unscattered; Minecraft splits and scatters the stack.
     */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.m_41619_()) level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }
}
