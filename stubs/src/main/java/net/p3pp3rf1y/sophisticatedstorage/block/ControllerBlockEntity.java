// Stand-in (stubs/) for Sophisticated Storage's ControllerBlockEntity: links the storage blocks touching it and deposits a player's items into them.
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemHandlerHelper;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

public class ControllerBlockEntity extends BlockEntity {
    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(SophisticatedStorage.CONTROLLER_BE.get(), pos, state);
    }

    /** The storage blocks touching the controller. */
    public List<BlockPos> getStoragePositions() {
        List<BlockPos> out = new ArrayList<>();
        for (Direction d : Direction.values()) {
            BlockPos p = worldPosition.m_121945_(d);
            if (level.m_46805_(p) && level.m_7702_(p) instanceof StorageBlockEntity) out.add(p);
        }
        return out;
    }

    /** The held stack goes into the linked storages, as much as fits. */
    public void depositPlayerItems(Player player, InteractionHand hand) {
        ItemStack rest = player.getItemInHand(hand);
        for (BlockPos p : getStoragePositions()) {
            if (level.m_7702_(p) instanceof StorageBlockEntity s) rest = ItemHandlerHelper.insertItem(s.getInventoryHandler(), rest, false);
        }
        player.setItemInHand(hand, rest);
    }
}
