// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket: right click in the air.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public record ServerboundUseItemPacket(InteractionHand hand, int sequence) implements Packet<ServerGamePacketListener> {
    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130068_(hand).m_130130_(sequence);
    }
}
