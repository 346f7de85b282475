// Stand-in (stubs/) for Sophisticated Storage's BarrelBlockEntity: a 27-slot storage barrel.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

public class BarrelBlockEntity extends StorageBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(SophisticatedStorage.BARREL_BE.get(), pos, state, 27, 1);
    }
}
