// Stand-in (stubs/) for Immersive Vehicles' EntityBullet: a fired round; it flies, hurts what it hits and breaks soft blocks through the game's level.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.blocks.components.ABlockBase;
import minecrafttransportsimulator.entities.components.AEntityD_Definable;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.mcinterface1201.BuilderEntityExisting;
import minecrafttransportsimulator.mcinterface1201.WrapperEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class EntityBullet extends AEntityD_Definable<JSONBullet> {
    /** Ticks a round flies before it is gone. */
    public static final int MAX_TICKS = 100;
    /** Blocks no harder than this (dirt, sand, glass, leaves) are shot away. */
    public static final float BREAKABLE_HARDNESS = 1.0F;
    /** Path samples per block flown. */
    private static final double STEP = 0.25;

    public final PartGun gun;
    public final int bulletNumber;

    public EntityBullet(Level world, Point3D position, Point3D motion, PartGun gun, int bulletNumber, JSONBullet definition) {
        super(world, position, definition);
        this.motion.set(motion);
        this.gun = gun;
        this.bulletNumber = bulletNumber;
    }

    /** Flies this tick's distance in short steps; the first solid block or creature on the way is hit. */
    @Override
    public void update() {
        super.update();
        int steps = Math.max(1, (int) Math.ceil(motion.length() / STEP));
        Point3D step = motion.copy().scale(1.0 / steps);
        for (int i = 0; i < steps; i++) {
            BlockPos from = blockAt(position);
            position.add(step);
            BlockPos at = blockAt(position);
            if (!world.m_46805_(at)) {
                gone();
                return;
            }
            BlockState state = world.m_8055_(at);
            if (state.isSolid()) {
                performBlockHitLogic(gun, bulletNumber, position.copy(), sideEntered(from, at));
                return;
            }
            LivingEntity hit = creatureAt(position);
            if (hit != null) {
                Entity shooter = gun.lastController instanceof WrapperEntity w ? w.entity : null;
                hit.hurt(new DamageSource("mts_bullet", null, shooter), definition.bullet.damage);
                performGenericHitLogic(gun, bulletNumber, position.copy(), ABlockBase.Axis.NONE, HitType.ENTITY);
                return;
            }
        }
        if (ticksExisted > MAX_TICKS) gone();
    }

    private void gone() {
        gun.activeBullets.remove(bulletNumber);
        remove();
    }

    private static BlockPos blockAt(Point3D p) {
        return BlockPos.containing(p.x, p.y, p.z);
    }

    private static ABlockBase.Axis sideEntered(BlockPos from, BlockPos to) {
        if (from.m_123342_() < to.m_123342_()) return ABlockBase.Axis.DOWN;
        if (from.m_123342_() > to.m_123342_()) return ABlockBase.Axis.UP;
        if (from.m_123341_() < to.m_123341_()) return ABlockBase.Axis.WEST;
        if (from.m_123341_() > to.m_123341_()) return ABlockBase.Axis.EAST;
        if (from.m_123343_() < to.m_123343_()) return ABlockBase.Axis.NORTH;
        if (from.m_123343_() > to.m_123343_()) return ABlockBase.Axis.SOUTH;
        return ABlockBase.Axis.NONE;
    }

    /** A living thing whose box holds the point, other than the gun's vehicle and those riding it. */
    private LivingEntity creatureAt(Point3D p) {
        Vec3 v = new Vec3(p.x, p.y, p.z);
        BuilderEntityExisting vehicle = BuilderEntityExisting.builderFor(gun.entityOn);
        for (Entity e : world.getAllEntities()) {
            if (e instanceof LivingEntity living && !e.isRemoved() && (vehicle == null || e.m_20202_() != vehicle)
                    && e.m_20191_().contains(v)) return living;
        }
        return null;
    }

    /** A round hit a block: a soft one is broken (dropping what it drops); then the generic hit. */
    public static void performBlockHitLogic(PartGun gun, int bulletNumber, Point3D position, ABlockBase.Axis side) {
        BlockPos pos = blockAt(position);
        BlockState state = gun.world.m_8055_(pos);
        float hardness = state.m_60800_(gun.world, pos);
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
