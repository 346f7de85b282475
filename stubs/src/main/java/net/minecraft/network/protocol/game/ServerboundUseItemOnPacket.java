// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket: right click on a block.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public record ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hitResult, int sequence)
        implements Packet<ServerGamePacketListener> {
    public ServerboundUseItemOnPacket(FriendlyByteBuf buf) {
        this(buf.m_130066_(InteractionHand.class), readHit(buf), buf.m_130242_());
    }

    private static BlockHitResult readHit(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Direction d = buf.m_130066_(Direction.class);
        float x = buf.readFloat(), y = buf.readFloat(), z = buf.readFloat();
        boolean inside = buf.readBoolean();
        return new BlockHitResult(new Vec3(pos.m_123341_() + x, pos.m_123342_() + y, pos.m_123343_() + z), d, pos, inside);
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130068_(hand);
        BlockPos pos = hitResult.m_82425_();
        buf.m_130064_(pos);
        buf.m_130068_(hitResult.getDirection());
        Vec3 at = hitResult.m_82450_();
        buf.writeFloat((float) (at.f_82479_ - pos.m_123341_()));
        buf.writeFloat((float) (at.f_82480_ - pos.m_123342_()));
        buf.writeFloat((float) (at.f_82481_ - pos.m_123343_()));
        buf.writeBoolean(hitResult.isInside());
        buf.m_130130_(sequence);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleUseItemOn(this);
    }
}
