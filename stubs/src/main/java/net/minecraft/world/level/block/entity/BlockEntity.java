// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: data attached to a block; a Container answers Forge's item-handler capability.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class BlockEntity implements ICapabilityProvider {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return worldPosition;
    }

    /** getLevel */
    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        // Only sets the flag, while Forge's setRemoved also invalidates capabilities handed out
        // earlier.
        remove = true;
    }

    /** load: reads the contents written by saveAdditional. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: writes the contents. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithFullMetadata: the contents plus id and position. */
    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(type)));
        tag.putInt("x", worldPosition.m_123341_());
        tag.putInt("y", worldPosition.m_123342_());
        tag.putInt("z", worldPosition.m_123343_());
        return tag;
    }

    /** setChanged (the stand-in saves no chunks, so there is nothing to mark). */
    public void m_6596_() {
    }

    /** What clients are sent about this block entity. */
    public CompoundTag getUpdateTag() {
        return new CompoundTag();
    }

    /** getUpdatePacket */
    public Packet<ClientGamePacketListener> m_58483_() {
        // Minecraft's base class returns null here, but this stub always builds a data packet.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    /** A container answers the item-handler capability (sided for a worldly container). */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap != ForgeCapabilities.ITEM_HANDLER || remove) return LazyOptional.empty();
        // A fresh optional is built on every call and none is ever invalidated, while Forge's
        // container block entities keep one optional and invalidate it on removal.
        if (this instanceof WorldlyContainer wc && side != null) return LazyOptional.of(() -> new SidedInvWrapper(wc, side)).cast();
        return this instanceof Container c ? LazyOptional.of(() -> new InvWrapper(c)).cast() : LazyOptional.empty();
    }
}
