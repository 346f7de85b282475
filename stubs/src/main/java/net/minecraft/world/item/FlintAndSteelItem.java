// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.FlintAndSteelItem: lights fire on the clicked face (TNT lights itself on use).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos().m_121945_(ctx.getClickedFace());
        if (!level.m_8055_(pos).m_60795_() || !FireBlock.canSurvive(level, pos)) return InteractionResult.FAIL;
        // No item damage and never soul fire, unlike Minecraft's flint and steel.
        level.setBlock(pos, Blocks.FIRE.m_49966_(), 11);
        return InteractionResult.SUCCESS;
    }
}
