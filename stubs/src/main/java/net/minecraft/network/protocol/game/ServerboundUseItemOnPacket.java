// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket: right click on a block.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

public record ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hitResult, int sequence)
        implements Packet<ServerGamePacketListener> {
}
