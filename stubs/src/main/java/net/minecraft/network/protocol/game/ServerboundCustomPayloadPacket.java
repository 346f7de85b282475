// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket: a mod channel message from the client.
package net.minecraft.network.protocol.game;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ServerboundCustomPayloadPacket implements Packet<ServerGamePacketListener> {
    private final ResourceLocation identifier;
    private final byte[] data;

    /** Copies the readable bytes of the data (the buffer itself is left as it was). */
    public ServerboundCustomPayloadPacket(ResourceLocation identifier, FriendlyByteBuf data) {
        this.identifier = identifier;
        this.data = new byte[data.readableBytes()];
        data.getBytes(data.readerIndex(), this.data);
    }

    public ServerboundCustomPayloadPacket(FriendlyByteBuf buf) {
        this.identifier = buf.m_130281_();
        this.data = new byte[buf.readableBytes()];
        buf.readBytes(this.data);
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    /** A fresh buffer over the payload each call. */
    public FriendlyByteBuf getData() {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(data.clone()));
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130085_(identifier);
        buf.writeBytes(data);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleCustomPayload(this);
    }
}
