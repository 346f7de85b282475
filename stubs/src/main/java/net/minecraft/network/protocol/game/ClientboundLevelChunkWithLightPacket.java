// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket: a whole chunk for the client.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Wire: int x, int z, NBT heightmaps, byte[] sections (LevelChunkSection.m_63011_ back to back), VarInt n block
 * entities (byte packed xz, short y, VarInt type id, NBT), then the light data (sky-light section mask).
 */
public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final int x;
    private final int z;
    private final CompoundTag heightmaps;
    private final byte[] sectionData;
    private final List<BlockEntityInfo> blockEntities;
    private final byte[] lightData;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk) {
        this.x = chunk.getPos().f_45578_;
        this.z = chunk.getPos().f_45579_;
        this.heightmaps = heightmaps(chunk);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        for (LevelChunkSection s : chunk.getSectionsRaw()) s.m_63011_(buf);
        this.sectionData = new byte[buf.readableBytes()];
        buf.readBytes(sectionData);
        buf.release();
        this.blockEntities = new ArrayList<>();
        for (BlockEntity be : chunk.blockEntityList()) {
            BlockPos p = be.m_58899_();
            blockEntities.add(new BlockEntityInfo((byte) ((p.m_123341_() & 15) << 4 | (p.m_123343_() & 15)),
                    (short) p.m_123342_(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getId(be.getType()), be.getUpdateTag()));
        }
        this.lightData = light(chunk);
    }

    /** Reads the whole packet from the buffer (the buffer may be released afterwards). */
    public ClientboundLevelChunkWithLightPacket(FriendlyByteBuf buf) {
        this.x = buf.readInt();
        this.z = buf.readInt();
        this.heightmaps = buf.m_130260_();
        this.sectionData = buf.m_130052_();
        int n = buf.m_130242_();
        this.blockEntities = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            blockEntities.add(new BlockEntityInfo(buf.readByte(), buf.readShort(), buf.m_130242_(), buf.m_130260_()));
        }
        this.lightData = new byte[buf.readableBytes()];
        buf.readBytes(lightData);
    }

    private static CompoundTag heightmaps(LevelChunk chunk) {
        // 256 heights (relative to the bottom) packed 9 bits each, 7 per long.
        long[] packed = new long[(256 + 6) / 7];
        for (int i = 0; i < 256; i++) {
            long h = chunk.getHeight(i & 15, i >> 4) - chunk.getMinBuildHeight();
            packed[i / 7] |= (h & 511L) << (i % 7 * 9);
        }
        CompoundTag tag = new CompoundTag();
        tag.putLongArray("MOTION_BLOCKING", packed);
        return tag;
    }

    private static byte[] light(LevelChunk chunk) {
        BitSet sky = new BitSet();
        LevelChunkSection[] sections = chunk.getSectionsRaw();
        int top = sections.length - 1;
        while (top >= 0 && sections[top].m_188008_()) top--;
        for (int i = top + 1; i <= sections.length + 1; i++) sky.set(i);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        long[] mask = sky.toLongArray();
        buf.m_130130_(mask.length);
        for (long l : mask) buf.writeLong(l);
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        buf.release();
        return out;
    }

    /** getX */
    public int m_195717_() {
        return x;
    }

    /** getZ */
    public int m_195718_() {
        return z;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeInt(x);
        buf.writeInt(z);
        buf.m_130079_(heightmaps);
        buf.m_130087_(sectionData);
        buf.m_130130_(blockEntities.size());
        for (BlockEntityInfo b : blockEntities) {
            buf.writeByte(b.packedXZ());
            buf.writeShort(b.y());
            buf.m_130130_(b.type());
            buf.m_130079_(b.tag());
        }
        buf.writeBytes(lightData);
    }

    public CompoundTag getHeightmaps() {
        return heightmaps;
    }

    public byte[] getSectionData() {
        return sectionData.clone();
    }

    public List<BlockEntityInfo> getBlockEntities() {
        return blockEntities;
    }

    /** The sections as a client would decode them (for checking what a player was shown). */
    public LevelChunkSection[] decodeSections(Registry<Biome> biomes, int count) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(sectionData));
        LevelChunkSection[] out = new LevelChunkSection[count];
        for (int i = 0; i < count; i++) {
            out[i] = new LevelChunkSection(biomes);
            out[i].m_63004_(buf);
        }
        return out;
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }

    public record BlockEntityInfo(byte packedXZ, short y, int type, CompoundTag tag) {
    }
}
