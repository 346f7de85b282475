// Stand-in (stubs/) for Create's StockTickerBlock: right-clicked with an item, orders that many of it from the ticker's stock.
package com.simibubi.create.content.logistics.stockTicker;

import java.util.List;

import com.simibubi.create.content.logistics.BigItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class StockTickerBlock extends Block implements EntityBlock {
    public StockTickerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StockTickerBlockEntity(pos, state);
    }

    /** The held stack is the order's template: its item and count (the stack itself stays in the hand). */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        ItemStack held = player.getItemInHand(hand);
        if (held.m_41619_() || !(player instanceof ServerPlayer sp) || !(level.m_7702_(pos) instanceof StockTickerBlockEntity ticker)) {
            return InteractionResult.PASS;
        }
        BigItemStack line = new BigItemStack(held.copyWithCount(1), held.m_41613_());
        new PackageOrderRequestPacket(new PackageOrderWithCrafts(List.of(line)), "", false).applySettings(sp, ticker);
        return InteractionResult.SUCCESS;
    }
}
