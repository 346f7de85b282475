// Stand-in (stubs/) for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection; records what is sent, handles what the client sends.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.network.NetworkHooks;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private static final Logger LOGGER = Logger.getLogger("minecraft");

    /** player */
    public final ServerPlayer f_9743_;
    private final MinecraftServer server;
    /** Every packet actually sent to this client, in order. */
    public final List<Packet<?>> sent = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean disconnected;
    private Component disconnectReason;
    private int teleportId;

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
        if (disconnected && !(packet instanceof ClientboundDisconnectPacket)) return;
        sent.add(packet);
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
        List<T> out = new ArrayList<>();
        synchronized (sent) {
            for (Packet<?> p : sent) {
                if (type.isInstance(p)) out.add(type.cast(p));
            }
        }
        return out;
    }

    /** The text of every chat/system message sent. */
    public List<String> chat() {
        List<String> out = new ArrayList<>();
        for (ClientboundSystemChatPacket p : sentOf(ClientboundSystemChatPacket.class)) out.add(p.content().getString());
        return out;
    }

    /** disconnect: sends the reason; the player leaves at the end of the current tick. */
    public void m_9942_(Component reason) {
        if (disconnected) return;
        send(new ClientboundDisconnectPacket(reason));
        disconnected = true;
        disconnectReason = reason;
        f_9743_.markDisconnected();
        server.queueDisconnect(f_9743_);
    }

    public void disconnect(Component reason) {
        m_9942_(reason);
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public Component getDisconnectReason() {
        return disconnectReason;
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        f_9743_.moveTo(x, y, z, yaw, pitch);
        send(new ClientboundPlayerPositionPacket(x, y, z, yaw, pitch, ++teleportId));
    }

    // ---- handlers

    @Override
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        ServerPlayer p = f_9743_;
        BlockPos pos = packet.m_134281_();
        switch (packet.m_134285_()) {
            case SWAP_ITEM_WITH_OFFHAND -> {
                if (!p.m_5833_()) {
                    ItemStack off = p.getItemInHand(InteractionHand.OFF_HAND);
                    p.setItemInHand(InteractionHand.OFF_HAND, p.getItemInHand(InteractionHand.MAIN_HAND));
                    p.setItemInHand(InteractionHand.MAIN_HAND, off);
                }
            }
            case DROP_ITEM, DROP_ALL_ITEMS -> {
                if (!p.m_5833_()) {
                    boolean all = packet.m_134285_() == ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS;
                    ItemStack s = p.m_150109_().m_7407_(p.m_150109_().selected, all ? 64 : 1);
                    p.drop(s, true);
                }
            }
            case START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK -> p.f_8941_.handleBlockBreakAction(pos,
                    packet.m_134285_(), packet.getDirection(), p.m_284548_().m_151558_(), packet.getSequence());
            default -> {
            }
        }
    }

    @Override
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = f_9743_.containerMenu;
        if (menu.containerId != packet.getContainerId()) return;
        if (f_9743_.m_5833_()) {
            menu.sendAllDataToRemote();
            return;
        }
        if (!menu.m_6875_(f_9743_)) return;
        int slot = packet.getSlotNum();
        if (!menu.isValidSlotIndex(slot)) return;
        boolean mismatch = packet.getStateId() != menu.getStateId();
        menu.suppressRemoteUpdates();
        menu.clicked(slot, packet.getButtonNum(), packet.getClickType(), f_9743_);
        menu.resumeRemoteUpdates();
        if (mismatch) menu.broadcastFullState();
        else menu.broadcastChanges();
    }

    @Override
    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        f_9743_.doCloseContainer();
    }

    /** Chat: posts ServerChatEvent (cancellable), then shows "<name> message" to everyone. */
    @Override
    public void handleChat(ServerboundChatPacket packet) {
        String msg = packet.message().trim();
        for (char c : msg.toCharArray()) {
            if (c == '\u00a7' || c < ' ' || c == 127) {
                m_9942_(Component.m_237113_("Illegal characters in chat"));
                return;
            }
        }
        ServerChatEvent event = new ServerChatEvent(f_9743_, msg, Component.m_237113_(msg));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        Component line = Component.m_237113_("<" + f_9743_.m_36316_().getName() + "> ").m_7220_(event.getMessage());
        LOGGER.info("[CHAT] " + line.getString());
        server.m_6846_().broadcastSystemMessage(line, false);
    }

    @Override
    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        server.m_129892_().performPrefixedCommand(f_9743_.createCommandSourceStack(), packet.command());
    }

    @Override
    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        NetworkHooks.onCustomPayload(f_9743_, packet);
    }

    /** Movement: takes the client's position/rotation/ground flag, then sends and forgets chunks as needed. */
    @Override
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        ServerPlayer p = f_9743_;
        if (p.isRemoved()) return;
        double x = packet.getX(p.m_20185_());
        double y = packet.getY(p.m_20186_());
        double z = packet.getZ(p.m_20189_());
        Vec3 before = p.position();
        int oldCx = p.m_146903_() >> 4, oldCz = p.m_146907_() >> 4;
        p.moveTo(x, y, z, packet.getYRot(p.m_146908_()), packet.getXRot(p.m_146909_()));
        p.setDeltaMovement(new Vec3(x - before.f_82479_, y - before.f_82480_, z - before.f_82481_));
        p.setOnGround(packet.isOnGround());
        if ((p.m_146903_() >> 4) != oldCx || (p.m_146907_() >> 4) != oldCz) p.m_284548_().updateChunkTracking(p);
    }

    @Override
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        ServerPlayer p = f_9743_;
        ServerLevel level = p.m_284548_();
        InteractionHand hand = packet.hand();
        ItemStack stack = p.getItemInHand(hand);
        BlockHitResult hit = packet.hitResult();
        BlockPos pos = hit.m_82425_();
        Direction dir = hit.getDirection();
        if (!p.canReach(pos, 1.5)) return;
        if (pos.m_123342_() < level.m_151558_()) {
            p.f_8941_.useItemOn(p, level, stack, hand, hit);
        } else {
            p.m_213846_(Component.m_237113_("Height limit for building is " + level.m_151558_()));
        }
        send(new ClientboundBlockUpdatePacket(level, pos));
        send(new ClientboundBlockUpdatePacket(level, pos.m_121945_(dir)));
    }

    @Override
    public void handleUseItem(ServerboundUseItemPacket packet) {
        ServerPlayer p = f_9743_;
        p.f_8941_.useItem(p, p.m_284548_(), p.getItemInHand(packet.hand()), packet.hand());
    }

    @Override
    public void handleInteract(ServerboundInteractPacket packet) {
        ServerPlayer p = f_9743_;
        Entity target = null;
        for (Entity e : p.m_284548_().getAllEntities()) {
            if (e.getId() == packet.entityId()) target = e;
        }
        if (target == null || target == p || !p.canReach(target, 3.0)) return;
        p.setShiftKeyDown(packet.usingSecondaryAction());
        if (packet.attack()) p.attack(target);
    }

    @Override
    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        if (packet.slot() >= 0 && packet.slot() < 9) f_9743_.m_150109_().selected = packet.slot();
    }
}
