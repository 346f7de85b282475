// Stand-in (stubs/) for Immersive Vehicles' vehicle interaction packet: a player clicked a vehicle's seat (gets in, or out when already in).
package minecrafttransportsimulator.packets.instances;

import java.util.UUID;
import java.util.function.Supplier;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.mcinterface1201.WrapperEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketVehicleInteract {
    /** How near a player must be to get in. */
    public static final double REACH = 8.0;

    private final UUID vehicle;

    public PacketVehicleInteract(UUID vehicle) {
        this.vehicle = vehicle;
    }

    public PacketVehicleInteract(FriendlyByteBuf buf) {
        this(buf.m_130259_());
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130077_(vehicle);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            AEntityF_Multipart<?> target = vehicleNear(player, vehicle);
            if (target == null) return;
            WrapperEntity rider = WrapperEntity.getWrapperFor(player);
            if (target.getRiders().contains(rider)) target.removeRider(rider);
            else target.addRider(rider);
        });
        ctx.setPacketHandled(true);
    }

    /** The vehicle with this id in the player's world and within reach, or null. */
    static AEntityF_Multipart<?> vehicleNear(ServerPlayer player, UUID id) {
        Object e = EntityManager.get(player.m_284548_()).getEntity(id);
        if (!(e instanceof AEntityF_Multipart<?> v) || e instanceof APart || !v.isValid) return null;
        Point3D at = new Point3D(player.m_20185_(), player.m_20186_(), player.m_20189_());
        return at.distanceTo(v.position) <= REACH ? v : null;
    }
}
