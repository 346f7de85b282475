// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: where a block item would go.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
        this.replaceClicked = ctx.getLevel().m_8055_(ctx.getHitResult().m_82425_()).m_247087_();
        this.relativePos = ctx.getHitResult().m_82425_().m_121945_(ctx.getClickedFace());
    }

    /** The clicked block when it can be replaced (grass, air), else the one beside the clicked face. */
    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? getHitResult().m_82425_() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().m_8055_(getClickedPos()).m_247087_();
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }
}
