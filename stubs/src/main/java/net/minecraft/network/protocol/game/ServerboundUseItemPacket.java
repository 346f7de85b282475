// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket: right click in the air.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public record ServerboundUseItemPacket(InteractionHand hand, int sequence) implements Packet<ServerGamePacketListener> {
    public ServerboundUseItemPacket(FriendlyByteBuf buf) {
        this(buf.m_130066_(InteractionHand.class), buf.m_130242_());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130068_(hand);
        buf.m_130130_(sequence);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleUseItem(this);
    }
}
