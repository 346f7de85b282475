// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket: a mod channel message from the client.
package net.minecraft.network.protocol.game;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ServerboundCustomPayloadPacket implements Packet<ServerGamePacketListener> {
    private final ResourceLocation identifier;
    private final byte[] data;

    /** Keeps a copy of the data's readable bytes. */
    public ServerboundCustomPayloadPacket(ResourceLocation identifier, FriendlyByteBuf data) {
        this.identifier = identifier;
        this.data = ByteBufUtil.getBytes(data);
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    /** A fresh buffer over the payload each call. */
    public FriendlyByteBuf getData() {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
    }
}
