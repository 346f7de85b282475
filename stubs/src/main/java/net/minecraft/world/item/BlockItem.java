// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.BlockItem: places its block (posting EntityPlaceEvent, cancellable, before the block is set).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override
    public InteractionResult useOn(UseOnContext use) {
        BlockPlaceContext ctx = new BlockPlaceContext(use);
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        Player player = ctx.getPlayer();
        BlockState state = block.getStateForPlacement(ctx);
        if (!ctx.canPlace() || !player.m_150110_().f_35938_ || level.isOutsideBuildHeight(pos)) return InteractionResult.FAIL;
        // The stub posts the place event before the block is set, while in Forge it fires after
        // placement and a cancel restores the old block.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, level.m_8055_(ctx.getHitResult().m_82425_()), player))
                || !level.setBlock(pos, state, 11)) return InteractionResult.FAIL;
        if (!player.m_7500_()) ctx.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
