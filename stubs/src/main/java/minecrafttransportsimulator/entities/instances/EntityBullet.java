// Stand-in (stubs/) for Immersive Vehicles' EntityBullet: a fired round; it flies and breaks the soft block it hits through the game's level.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.blocks.components.ABlockBase;
import minecrafttransportsimulator.entities.components.AEntityD_Definable;
import minecrafttransportsimulator.jsondefs.JSONBullet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class EntityBullet extends AEntityD_Definable<JSONBullet> {
    /** Ticks a round flies before it is gone. */
    public static final int MAX_TICKS = 100;
    /** Blocks no harder than this (dirt, sand, glass, leaves) are shot away. */
    public static final float BREAKABLE_HARDNESS = 1.0F;

    public final PartGun gun;
    public final int bulletNumber;

    public EntityBullet(Point3D position, Point3D motion, PartGun gun, int bulletNumber, JSONBullet definition) {
        super(gun.world, position, definition);
        this.motion.add(motion);
        this.gun = gun;
        this.bulletNumber = bulletNumber;
    }

    /** Flies this tick's distance in quarter-block steps; the first solid block on the way is hit. */
    @Override
    public void update() {
        super.update();
        int steps = Math.max(1, (int) Math.ceil(motion.length() * 4));
        Point3D step = motion.copy().scale(1.0 / steps);
        for (int i = 0; i < steps; i++) {
            BlockPos at = blockAt(position.add(step));
            if (!world.m_46805_(at)) break;
            if (world.m_8055_(at).isSolid()) {
                performBlockHitLogic(gun, bulletNumber, position.copy(), ABlockBase.Axis.NONE);
                return;
            }
        }
        if (ticksExisted > MAX_TICKS || !world.m_46805_(blockAt(position))) {
            gun.activeBullets.remove(bulletNumber);
            remove();
        }
    }

    private static BlockPos blockAt(Point3D p) {
        return BlockPos.containing(p.x, p.y, p.z);
    }

    /** A round hit a block: a soft one is broken (dropping what it drops); then the generic hit. */
    public static void performBlockHitLogic(PartGun gun, int bulletNumber, Point3D position, ABlockBase.Axis side) {
        BlockPos pos = blockAt(position);
        float hardness = gun.world.m_8055_(pos).m_60800_(gun.world, pos);
        if (hardness >= 0 && hardness <= BREAKABLE_HARDNESS) gun.world.destroyBlock(pos, true);
        performGenericHitLogic(gun, bulletNumber, position, side, HitType.BLOCK);
    }

    /** Whatever was hit: an explosive round blows up there; the round is gone. */
    public static void performGenericHitLogic(PartGun gun, int bulletNumber, Point3D position, ABlockBase.Axis side,
            HitType hitType) {
        EntityBullet bullet = gun.activeBullets.remove(bulletNumber);
        if (bullet == null) return;
        float blast = bullet.definition.bullet.blastStrength;
        if (blast > 0) gun.world.explode(null, position.x, position.y, position.z, blast, Level.ExplosionInteraction.TNT);
        bullet.remove();
    }

    public enum HitType {
        BLOCK,
        ENTITY
    }
}
