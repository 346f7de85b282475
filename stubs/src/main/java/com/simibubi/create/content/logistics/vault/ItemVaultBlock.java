// Stand-in (stubs/) for Create's ItemVaultBlock: vault blocks placed side by side form one vault; a broken block spills its slots.
package com.simibubi.create.content.logistics.vault;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ItemVaultBlock extends Block implements EntityBlock {
    public ItemVaultBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ItemVaultBlockEntity(pos, state);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Drops only this block's own slots, which hold items only while it is the controller;
        // Create also splits the vault's structure here.
        if (!newState.is(this) && level.m_7702_(pos) instanceof ItemVaultBlockEntity vault) {
            for (int i = 0; i < ItemVaultBlockEntity.SLOTS_PER_BLOCK; i++) {
                ItemStack s = vault.inventory.getStackInSlot(i);
                if (!s.m_41619_()) Containers.dropItemStack(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
