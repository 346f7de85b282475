// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: where a block would go: the clicked block when replaceable, else beside the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
        this.replaceClicked = ctx.getLevel().m_8055_(ctx.getClickedPos()).m_247087_();
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().m_121945_(getClickedFace());
    }

    public boolean canPlace() {
        return getLevel().m_8055_(getClickedPos()).m_247087_();
    }
}
