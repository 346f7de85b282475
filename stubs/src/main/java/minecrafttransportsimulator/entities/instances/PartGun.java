// Stand-in (stubs/) for Immersive Vehicles' PartGun: a gun on a vehicle; while its trigger is held it fires loaded rounds where its controller looks.
package minecrafttransportsimulator.entities.instances;

import java.util.HashMap;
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
    private int cooldown;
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

    public void setFiring(boolean firing) {
        this.firing = firing;
    }

    public boolean isFiring() {
        return firing;
    }

    /** Loads rounds up to the gun's capacity; another kind of round replaces what is loaded. */
    public void loadBullet(ItemBullet bullet, int count) {
        if (currentBullet != bullet) bulletsLeft = 0;
        currentBullet = bullet;
        lastLoadedBullet = bullet;
        bulletsLeft = Math.min(definition.gun.capacity, bulletsLeft + count);
    }

    @Override
    public void update() {
        super.update();
        if (cooldown > 0) cooldown--;
        IWrapperEntity controller = getGunController();
        if (controller == null) {
            firing = false;
            return;
        }
        lastController = controller;
        if (firing && cooldown == 0 && currentBullet != null && bulletsLeft > 0) fire(controller);
    }

    private void fire(IWrapperEntity controller) {
        Point3D aim = controller.getLineOfSight(1.0);
        Point3D velocity = aim.copy().scale(definition.gun.muzzleVelocity / 20.0);
        int number = nextBulletNumber++;
        EntityBullet bullet = new EntityBullet(world, position, velocity, this, number, currentBullet.definition);
        activeBullets.put(number, bullet);
        EntityManager.get(world).addEntity(bullet);
        cooldown = definition.gun.fireDelay;
        if (--bulletsLeft == 0) currentBullet = null;
    }
}
