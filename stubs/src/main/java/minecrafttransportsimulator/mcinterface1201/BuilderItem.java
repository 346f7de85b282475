// Stand-in (stubs/) for Immersive Vehicles' BuilderItem: the game item for a pack vehicle; used on a block it places the vehicle, its gun loaded.
package minecrafttransportsimulator.mcinterface1201;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONVehicle;
import minecrafttransportsimulator.packloading.PackParser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class BuilderItem extends Item {
    private final JSONVehicle definition;

    public BuilderItem(Properties properties, JSONVehicle definition) {
        super(properties);
        this.definition = definition;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos().m_121945_(ctx.getClickedFace());
        EntityVehicleF_Physics vehicle = new EntityVehicleF_Physics(level,
                new Point3D(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5), definition);
        PartGun gun = new PartGun(vehicle, new Point3D(0, 1.6, 0), PackParser.MOUNTED_GUN);
        gun.loadBullet(new ItemBullet(PackParser.ROUND), PackParser.MOUNTED_GUN.gun.capacity);
        vehicle.addPart(gun);
        EntityManager.get(level).addEntity(vehicle);
        BuilderEntityExisting.spawn(vehicle);
        if (ctx.getPlayer() == null || !ctx.getPlayer().m_7500_()) ctx.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
