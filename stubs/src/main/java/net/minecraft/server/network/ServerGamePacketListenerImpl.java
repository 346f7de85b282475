// Stand-in (stubs/) for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection; records what is sent, handles what the client sends.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.network.NetworkHooks;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    /** player */
    public final ServerPlayer f_9743_;
    private final MinecraftServer server;
    /** Every packet actually sent to this client, in order. */
    public final List<Packet<?>> sent = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean disconnected;
    private Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void send(Packet<?> packet) {
        send(packet, null);
    }

    /** The one send path (hooked): records the packet and tells the listener. */
    public void send(Packet<?> packet, PacketSendListener listener) {
        if (disconnected) return;
        sent.add(packet);
        // The listener's onSuccess runs at once, with nothing written to a network channel,
        // whereas Minecraft calls it only after the packet is written.
        if (listener != null) listener.onSuccess();
    }

    /** send(packet) */
    public void m_9829_(Packet<?> packet) {
        send(packet, null);
    }

    /** send(packet, listener) */
    public void m_243119_(Packet<?> packet, PacketSendListener listener) {
        send(packet, listener);
    }

    /** Packets of one type that were sent, in order. */
    public <T> List<T> sentOf(Class<T> type) {
        synchronized (sent) {
            return sent.stream().filter(type::isInstance).map(type::cast).toList();
        }
    }

    /** The text of every chat line sent. */
    public List<String> chat() {
        return sentOf(ClientboundSystemChatPacket.class).stream().map(p -> p.content().getString()).toList();
    }

    /** disconnect: the player leaves at the end of the current tick. */
    public void m_9942_(Component reason) {
        if (disconnected) return;
        disconnected = true;
        disconnectReason = reason;
        server.queueDisconnect(f_9743_);
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public Component getDisconnectReason() {
        return disconnectReason;
    }

    // ---- handlers

    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        f_9743_.f_8941_.handleBlockBreakAction(packet.m_134281_(), packet.m_134285_(), packet.getDirection());
    }

    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = f_9743_.containerMenu;
        if (menu.containerId != packet.containerId() || f_9743_.m_5833_() || !menu.m_6875_(f_9743_)) return;
        int slot = packet.slotNum();
        if (slot == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE || slot >= 0 && slot < menu.f_38839_.size()) {
            menu.clicked(slot, packet.buttonNum(), packet.clickType(), f_9743_);
        }
    }

    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        f_9743_.doCloseContainer();
    }

    /** Chat: posts ServerChatEvent (cancellable), then shows "<name> message" to everyone. */
    public void handleChat(ServerboundChatPacket packet) {
        String msg = packet.message().trim();
        ServerChatEvent event = new ServerChatEvent(f_9743_, msg, Component.m_237113_(msg));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        server.m_6846_().broadcastSystemMessage(Component.m_237113_("<" + f_9743_.m_36316_().getName() + "> ").m_7220_(event.getMessage()));
    }

    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        server.m_129892_().performPrefixedCommand(f_9743_.createCommandSourceStack(), packet.command());
    }

    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        NetworkHooks.onCustomPayload(f_9743_, packet);
    }

    /** Movement: takes the client's position/rotation/ground flag, then sends chunks that came into view. */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        ServerPlayer p = f_9743_;
        double x = packet.getX(p.m_20185_()), y = packet.getY(p.m_20186_()), z = packet.getZ(p.m_20189_());
        Vec3 before = p.position();
        // The client's position is taken as given, with none of the speed or collision checks
        // Minecraft makes before it accepts a move.
        p.moveTo(x, y, z, packet.getYRot(p.m_146908_()), packet.getXRot(p.m_146909_()));
        p.setDeltaMovement(new Vec3(x - before.f_82479_, y - before.f_82480_, z - before.f_82481_));
        p.setOnGround(packet.isOnGround());
        p.m_284548_().updateChunkTracking(p);
    }

    /** Right click on a block (within reach); the client is then told the real state of both cells. */
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        ServerPlayer p = f_9743_;
        ServerLevel level = p.m_284548_();
        InteractionHand hand = packet.hand();
        BlockHitResult hit = packet.hitResult();
        BlockPos pos = hit.m_82425_();
        if (!p.canReach(pos, 1.5)) return;
        p.f_8941_.useItemOn(p, level, p.getItemInHand(hand), hand, hit);
        send(new ClientboundBlockUpdatePacket(level, pos));
        send(new ClientboundBlockUpdatePacket(level, pos.m_121945_(hit.getDirection())));
    }

    public void handleUseItem(ServerboundUseItemPacket packet) {
        f_9743_.f_8941_.useItem(f_9743_, f_9743_.m_284548_(), f_9743_.getItemInHand(packet.hand()), packet.hand());
    }
}
