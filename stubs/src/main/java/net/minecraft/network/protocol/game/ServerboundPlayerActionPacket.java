// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: digging (start, abort, stop).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    private final Action action;
    private final BlockPos pos;
    private final Direction direction;

    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) {
        this.action = action;
        this.pos = pos.m_7949_();
        this.direction = direction;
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

    /**
     * Only the three digging actions; the game's enum also has drop, release-use and hand-swap
     * actions.
     */
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK
    }
}
