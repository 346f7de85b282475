// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.BlockItem: places its block at the clicked face (posting Forge's place event).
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

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        return place(new BlockPlaceContext(ctx));
    }

    public InteractionResult place(BlockPlaceContext ctx) {
        if (!ctx.canPlace()) return InteractionResult.FAIL;
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        Player player = ctx.getPlayer();
        if (player != null && !player.mayBuild()) return InteractionResult.FAIL;
        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(ctx);
        if (state == null) return InteractionResult.FAIL;
        BlockState against = level.m_8055_(ctx.getHitResult().m_82425_());
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player))) {
            return InteractionResult.FAIL;
        }
        if (!level.setBlock(pos, state, 11)) return InteractionResult.FAIL;
        block.setPlacedBy(level, pos, state, player, ctx.getItemInHand());
        if (player == null || !player.m_7500_()) ctx.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
