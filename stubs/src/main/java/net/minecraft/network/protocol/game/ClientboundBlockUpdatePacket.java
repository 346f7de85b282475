// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket: one block changed.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carries one block position and state for the client; unlike the game's packet, it has no buffer
 * constructor or write method.
 */
public class ClientboundBlockUpdatePacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockState blockState;

    public ClientboundBlockUpdatePacket(BlockPos pos, BlockState state) {
        this.pos = pos.m_7949_();
        this.blockState = state;
    }

    public ClientboundBlockUpdatePacket(BlockGetter level, BlockPos pos) {
        this(pos, level.m_8055_(pos));
    }

    /** getPos */
    public BlockPos m_131749_() {
        return pos;
    }

    /** getBlockState */
    public BlockState m_131746_() {
        return blockState;
    }
}
