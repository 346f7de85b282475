// Stand-in (stubs/) for Immersive Vehicles' PacketPartGun: the controller pulls (or lets go of) the trigger of a vehicle's guns.
package minecrafttransportsimulator.packets.instances;

import java.util.UUID;
import java.util.function.Supplier;

import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.mcinterface1201.WrapperEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketPartGun {
    private final UUID vehicle;
    private final boolean firing;

    public PacketPartGun(UUID vehicle, boolean firing) {
        this.vehicle = vehicle;
        this.firing = firing;
    }

    public PacketPartGun(FriendlyByteBuf buf) {
        this(buf.m_130259_(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130077_(vehicle);
        buf.writeBoolean(firing);
    }

    /** Only the vehicle's controller works its guns. */
    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            AEntityF_Multipart<?> v = PacketVehicleInteract.vehicleNear(player, vehicle);
            if (v == null || v.getController() != WrapperEntity.getWrapperFor(player)) return;
            for (APart part : v.parts) {
                if (part instanceof PartGun gun) gun.setFiring(firing);
            }
        });
        ctx.setPacketHandled(true);
    }
}
