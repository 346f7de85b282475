// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerGamePacketListener: what the server does with each client packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
    void handlePlayerAction(ServerboundPlayerActionPacket packet);

    void handleContainerClick(ServerboundContainerClickPacket packet);

    void handleContainerClose(ServerboundContainerClosePacket packet);

    void handleChat(ServerboundChatPacket packet);

    void handleChatCommand(ServerboundChatCommandPacket packet);

    void handleCustomPayload(ServerboundCustomPayloadPacket packet);

    void handleMovePlayer(ServerboundMovePlayerPacket packet);

    void handleUseItemOn(ServerboundUseItemOnPacket packet);

    void handleUseItem(ServerboundUseItemPacket packet);

    void handleInteract(ServerboundInteractPacket packet);

    void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet);
}
