// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket: right click on a block.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public record ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hitResult, int sequence)
        implements Packet<ServerGamePacketListener> {
    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        BlockPos pos = hitResult.m_82425_();
        Vec3 at = hitResult.m_82450_();
        buf.m_130068_(hand).m_130064_(pos).m_130068_(hitResult.getDirection());
        buf.writeFloat((float) (at.f_82479_ - pos.m_123341_()));
        buf.writeFloat((float) (at.f_82480_ - pos.m_123342_()));
        buf.writeFloat((float) (at.f_82481_ - pos.m_123343_()));
        buf.writeBoolean(false);
        buf.m_130130_(sequence);
    }
}
