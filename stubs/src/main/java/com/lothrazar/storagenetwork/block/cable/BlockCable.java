// Stand-in (stubs/) for Simple Storage Network's cable block ("kabel"): joins storages and blocks into one network.
package com.lothrazar.storagenetwork.block.cable;

import net.minecraft.world.level.block.Block;

public class BlockCable extends Block {
    public BlockCable(Properties properties) {
        super(properties);
    }
}
