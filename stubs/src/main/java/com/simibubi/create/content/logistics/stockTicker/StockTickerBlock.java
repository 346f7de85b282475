// Stand-in (stubs/) for Create's StockTickerBlock: the block whose screen sends orders (see PackageOrderRequestPacket).
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Handles no interaction, so using it opens no order screen as Create's does.
 */
public class StockTickerBlock extends Block implements EntityBlock {
    public StockTickerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StockTickerBlockEntity(pos, state);
    }
}
