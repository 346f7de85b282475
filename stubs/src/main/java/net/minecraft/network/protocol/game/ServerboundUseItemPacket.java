// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket: right click in the air.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public record ServerboundUseItemPacket(InteractionHand hand, int sequence) implements Packet<ServerGamePacketListener> {
}
