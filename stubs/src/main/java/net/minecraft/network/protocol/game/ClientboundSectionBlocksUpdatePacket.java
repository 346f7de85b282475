// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket: several changes in one section.
package net.minecraft.network.protocol.game;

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
        java.util.Arrays.sort(positions);
        this.states = new BlockState[positions.length];
        for (int i = 0; i < positions.length; i++) {
            short s = positions[i];
            states[i] = section.m_62982_(s >>> 8 & 15, s & 15, s >>> 4 & 15);
        }
    }

    /** Wire: long section key, VarInt count, count x VarLong (stateId << 12 | relative position). */
    public ClientboundSectionBlocksUpdatePacket(FriendlyByteBuf buf) {
        this.sectionPos = SectionPos.m_123184_(buf.readLong());
        int n = buf.m_130242_();
        this.positions = new short[n];
        this.states = new BlockState[n];
        for (int i = 0; i < n; i++) {
            long v = buf.m_130258_();
            positions[i] = (short) (v & 4095L);
            states[i] = Block.stateById((int) (v >>> 12));
        }
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeLong(sectionPos.m_123252_());
        buf.m_130130_(positions.length);
        for (int i = 0; i < positions.length; i++) {
            buf.m_130103_((long) Block.m_49956_(states[i]) << 12 | positions[i]);
        }
    }

    /** runUpdates: visits each change; the position is one reused mutable position. */
    public void m_132992_(BiConsumer<BlockPos, BlockState> visitor) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < positions.length; i++) {
            short s = positions[i];
            pos.m_122178_((sectionPos.m_123170_() << 4) + (s >>> 8 & 15), (sectionPos.m_123206_() << 4) + (s & 15),
                    (sectionPos.m_123222_() << 4) + (s >>> 4 & 15));
            visitor.accept(pos, states[i]);
        }
    }

    public SectionPos getSectionPos() {
        return sectionPos;
    }

    public int size() {
        return positions.length;
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }
}
