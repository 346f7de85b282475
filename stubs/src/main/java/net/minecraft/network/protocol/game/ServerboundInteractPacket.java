// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundInteractPacket: attacking (or using) an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ServerboundInteractPacket(int entityId, boolean attack, boolean usingSecondaryAction)
        implements Packet<ServerGamePacketListener> {
    public static ServerboundInteractPacket createAttackPacket(Entity target, boolean sneaking) {
        return new ServerboundInteractPacket(target.getId(), true, sneaking);
    }

    public static ServerboundInteractPacket createInteractionPacket(Entity target, boolean sneaking) {
        return new ServerboundInteractPacket(target.getId(), false, sneaking);
    }

    public ServerboundInteractPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.writeBoolean(attack);
        buf.writeBoolean(usingSecondaryAction);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleInteract(this);
    }
}
