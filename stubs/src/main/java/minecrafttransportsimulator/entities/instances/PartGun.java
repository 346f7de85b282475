// Stand-in (stubs/) for Immersive Vehicles' PartGun: a gun on a vehicle; while its trigger is held it fires a loaded round each tick where its controller looks, and flies its rounds.
package minecrafttransportsimulator.entities.instances;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

public class PartGun extends APart {
    /** The round loaded now; null once the gun is empty. */
    public ItemBullet currentBullet;
    /** The last kind of round loaded (kept when empty). */
    public ItemBullet lastLoadedBullet;
    /** Who last controlled the gun (kept after they got off). */
    public IWrapperEntity lastController;
    public int bulletsLeft;
    private boolean firing;
    private int nextBulletNumber;
    /** Rounds in flight, by number (the hit logic finds its round by it). */
    final Map<Integer, EntityBullet> activeBullets = new HashMap<>();

    public PartGun(AEntityF_Multipart<?> entityOn, Point3D localOffset, JSONPart definition) {
        super(entityOn, localOffset, definition);
    }

    /** The vehicle's controller aims and fires its guns. */
    public IWrapperEntity getGunController() {
        return entityOn.getController();
    }

    /** The controller pulls (true) or lets go of (false) the trigger. */
    public void setFiring(boolean firing) {
        this.firing = firing;
    }

    public void loadBullet(ItemBullet bullet, int count) {
        currentBullet = bullet;
        lastLoadedBullet = bullet;
        bulletsLeft = count;
    }

    /** Rounds in flight fly on; while the trigger is held a round is fired. */
    @Override
    public void update() {
        super.update();
        for (EntityBullet bullet : List.copyOf(activeBullets.values())) EntityManager.doTick(bullet);
        IWrapperEntity controller = getGunController();
        if (controller == null) {
            firing = false;
            return;
        }
        lastController = controller;
        if (!firing || currentBullet == null) return;
        Point3D velocity = controller.getLineOfSight(definition.gun.muzzleVelocity / 20.0);
        int number = nextBulletNumber++;
        EntityBullet bullet = new EntityBullet(position.copy(), velocity, this, number, currentBullet.definition);
        activeBullets.put(number, bullet);
        if (--bulletsLeft == 0) currentBullet = null;
    }
}
