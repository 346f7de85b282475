// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: start/stop/abort digging and other actions.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    private final Action action;
    private final BlockPos pos;
    private final Direction direction;
    private final int sequence;

    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction, int sequence) {
        this.action = action;
        this.pos = pos.m_7949_();
        this.direction = direction;
        this.sequence = sequence;
    }

    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) {
        this(action, pos, direction, 0);
    }

    public ServerboundPlayerActionPacket(FriendlyByteBuf buf) {
        this(buf.m_130066_(Action.class), buf.m_130135_(), Direction.values()[buf.readUnsignedByte()], buf.m_130242_());
    }

    /** getAction */
    public Action m_134285_() {
        return action;
    }

    /** getPos */
    public BlockPos m_134281_() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130064_(pos);
        buf.writeByte(direction.ordinal());
        buf.m_130130_(sequence);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handlePlayerAction(this);
    }

    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK,
        DROP_ALL_ITEMS,
        DROP_ITEM,
        RELEASE_USE_ITEM,
        SWAP_ITEM_WITH_OFFHAND
    }
}
