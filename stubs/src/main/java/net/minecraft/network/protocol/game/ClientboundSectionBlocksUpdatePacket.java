// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket: several changed blocks of one section.
package net.minecraft.network.protocol.game;

import java.util.Arrays;
import java.util.function.BiConsumer;

import it.unimi.dsi.fastutil.shorts.ShortSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class ClientboundSectionBlocksUpdatePacket implements Packet<ClientGamePacketListener> {
    private final SectionPos sectionPos;
    private final short[] positions;
    private final BlockState[] states;

    public ClientboundSectionBlocksUpdatePacket(SectionPos sectionPos, ShortSet changed, LevelChunkSection section) {
        this.sectionPos = sectionPos;
        this.positions = changed.toShortArray();
        // Sorted here; the game keeps the set's iteration order.
        Arrays.sort(positions);
        this.states = new BlockState[positions.length];
        for (int i = 0; i < positions.length; i++) states[i] = section.m_62982_(positions[i] >>> 8 & 15, positions[i] & 15, positions[i] >>> 4 & 15);
    }

    /** Wire: long section key, VarInt count, count x VarLong (stateId << 12 | relative position). */
    public ClientboundSectionBlocksUpdatePacket(FriendlyByteBuf buf) {
        this.sectionPos = SectionPos.m_123184_(buf.readLong());
        this.positions = new short[buf.m_130242_()];
        this.states = new BlockState[positions.length];
        for (int i = 0; i < positions.length; i++) {
            long v = buf.m_130258_();
            positions[i] = (short) (v & 4095);
            states[i] = Block.stateById((int) (v >>> 12));
        }
    }

    /** runUpdates: visits each change; the position is one reused mutable position. */
    public void m_132992_(BiConsumer<BlockPos, BlockState> visitor) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < positions.length; i++) {
            BlockPos p = sectionPos.m_123245_(positions[i]);
            visitor.accept(pos.m_122178_(p.m_123341_(), p.m_123342_(), p.m_123343_()), states[i]);
        }
    }
}
