// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket: a whole chunk for the client.
package net.minecraft.network.protocol.game;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final int x, z;
    /**
     * Everything after int x, int z: NBT heightmaps (MOTION_BLOCKING, 9 bits per column), byte[] sections
     * (LevelChunkSection.m_63011_ back to back), VarInt n block entities (byte packed xz, short y, VarInt type, NBT),
     * then the light data (VarInt 1, long sky-light section mask).
     */
    private final byte[] body;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk) {
        this.x = chunk.getPos().f_45578_;
        this.z = chunk.getPos().f_45579_;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer()), sections = new FriendlyByteBuf(Unpooled.buffer());
        long[] heights = new long[37];
        for (int i = 0; i < 256; i++) heights[i / 7] |= (chunk.getHeight(i & 15, i >> 4) - chunk.m_62953_().m_141937_() & 511L) << i % 7 * 9;
        CompoundTag heightmaps = new CompoundTag();
        heightmaps.putLongArray("MOTION_BLOCKING", heights);
        buf.m_130079_(heightmaps);
        LevelChunkSection[] all = chunk.getSectionsRaw();
        int top = all.length - 1;
        for (LevelChunkSection s : all) s.m_63011_(sections);
        while (top >= 0 && all[top].m_188008_()) top--;
        buf.m_130087_(ByteBufUtil.getBytes(sections)).m_130130_(chunk.getBlockEntities().size());
        for (BlockEntity be : chunk.getBlockEntities().values()) {
            buf.writeByte((be.m_58899_().m_123341_() & 15) << 4 | be.m_58899_().m_123343_() & 15);
            buf.writeShort(be.m_58899_().m_123342_());
            buf.m_130130_(BuiltInRegistries.BLOCK_ENTITY_TYPE.getId(be.getType())).m_130079_(be.getUpdateTag());
        }
        buf.m_130130_(1).writeLong((1L << all.length + 2) - (1L << top + 1));
        this.body = ByteBufUtil.getBytes(buf);
    }

    /** Reads the whole packet from the buffer. */
    public ClientboundLevelChunkWithLightPacket(FriendlyByteBuf buf) {
        this.x = buf.readInt();
        this.z = buf.readInt();
        this.body = ByteBufUtil.getBytes(buf);
        buf.skipBytes(body.length);
    }

    /** getX */
    public int m_195717_() {
        return x;
    }

    /** getZ */
    public int m_195718_() {
        return z;
    }

    /** write */
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeInt(x).writeInt(z).writeBytes(body);
    }
}
