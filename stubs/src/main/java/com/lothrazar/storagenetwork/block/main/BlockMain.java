// Stand-in (stubs/) for Simple Storage Network's main block ("master"): the heart of a network; the storages touching it are its storage.
package com.lothrazar.storagenetwork.block.main;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockMain extends Block implements EntityBlock {
    public BlockMain(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TileMain(pos, state);
    }
}
