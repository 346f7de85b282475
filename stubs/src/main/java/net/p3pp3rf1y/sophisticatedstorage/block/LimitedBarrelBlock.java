// Stand-in (stubs/) for Sophisticated Storage's LimitedBarrelBlock: right-click with items deposits into the clicked slot, empty-handed takes a stack (one when sneaking).
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class LimitedBarrelBlock extends BarrelBlock {
    private final int slotCount;

    public LimitedBarrelBlock(int slotCount, Properties properties) {
        super(properties);
        this.slotCount = slotCount;
    }

    public int getSlotCount() {
        return slotCount;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LimitedBarrelBlockEntity(pos, state);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof LimitedBarrelBlockEntity barrel)) return InteractionResult.PASS;
        int slot = slotFor(hit, pos);
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) barrel.depositItem(player, hand, held, slot);
        else barrel.tryToTakeItem(player, slot);
        return InteractionResult.SUCCESS;
    }

    /** The slot under the clicked point: one slot, or four in two rows of two. */
    private int slotFor(BlockHitResult hit, BlockPos pos) {
        if (slotCount <= 1) return 0;
        Vec3 at = hit.m_82450_();
        Direction face = hit.getDirection();
        double fx = at.f_82479_ - pos.m_123341_(), fy = at.f_82480_ - pos.m_123342_(), fz = at.f_82481_ - pos.m_123343_();
        double up = face.getStepY() != 0 ? fz : fy;
        double across = face.getStepX() != 0 ? fz : fx;
        int row = up >= 0.5 ? 0 : 1;
        return slotCount == 2 ? row : Math.min(slotCount - 1, row * 2 + (across >= 0.5 ? 1 : 0));
    }
}
