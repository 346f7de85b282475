// Stand-in (stubs/) for Immersive Vehicles' BuilderItem: the game item for a pack vehicle; used on a block it places the vehicle (its gun loaded) with the user in the driver's seat.
package mcinterface1201;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONVehicle;
import minecrafttransportsimulator.packloading.PackParser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class BuilderItem extends Item {
    private final JSONVehicle definition;

    public BuilderItem(Properties properties, JSONVehicle definition) {
        super(properties);
        this.definition = definition;
    }

    /**
     * Unlike the mod, where the wrapped item's own click logic decides what to spawn, this stub
     * always builds one vehicle with a mounted gun holding 200 rounds and seats the user.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos().m_121945_(ctx.getClickedFace());
        Point3D at = new Point3D(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        EntityVehicleF_Physics vehicle = new EntityVehicleF_Physics(level, at, definition);
        PartGun gun = new PartGun(vehicle, new Point3D(0, 1.6, 0), PackParser.MOUNTED_GUN);
        gun.loadBullet(new ItemBullet(PackParser.ROUND), 200);
        vehicle.parts.add(gun);
        BuilderEntityExisting builder = new BuilderEntityExisting(InterfaceLoader.BUILDER_EXISTING.get(), level);
        builder.entity = vehicle;
        builder.setPos(at.x, at.y, at.z);
        level.addFreshEntity(builder);
        Player player = ctx.getPlayer();
        if (player != null && player.startRiding(builder)) vehicle.riders.add(new WrapperEntity(player));
        if (player == null || !player.m_7500_()) ctx.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
