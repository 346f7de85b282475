// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.Entity: position, rotation, motion, riding and removal of anything in a level.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround, shiftKeyDown, sprinting, removed;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /**
     * Does nothing here; Minecraft's Entity.tick runs its base tick (fire, air, falling out of the
     * world).
     */
    public void tick() {
    }

    /** A passenger's tick: follow the vehicle, then tick. */
    public void rideTick() {
        setPos(vehicle.x, vehicle.y + vehicle.type.height() * 0.75, vehicle.z);
        tick();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = Math.max(-90F, Math.min(90F, xRot));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public int m_146903_() {
        return m_20183_().m_123341_();
    }

    public int m_146904_() {
        return m_20183_().m_123342_();
    }

    public int m_146907_() {
        return m_20183_().m_123343_();
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    public float getEyeHeight() {
        return type.height() * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** getLookAngle: the unit vector for the pitch and yaw (Minecraft's convention). */
    public Vec3 m_20154_() {
        double p = Math.toRadians(-xRot), w = Math.toRadians(-yRot) - Math.PI;
        return new Vec3(Math.sin(w) * -Math.cos(p), Math.sin(p), Math.cos(w) * -Math.cos(p));
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean v) {
        shiftKeyDown = v;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** isInWater */
    public boolean m_20072_() {
        // Checks only the block at the feet for the water block; Minecraft tests water fluid
        // against the whole bounding box.
        return level.m_46805_(m_20183_()) && level.m_8055_(m_20183_()).is(Blocks.WATER);
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        double w = type.width() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public double distanceToSqr(Vec3 v) {
        return position().distanceToSqr(v);
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity other) {
        return distanceToSqr(other.position());
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        return passengers;
    }

    /** getVehicle */
    public Entity m_20202_() {
        return vehicle;
    }

    /** isVehicle: has passengers */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean startRiding(Entity v) {
        // Minecraft also refuses riding loops and asks whether the vehicle can take a passenger.
        if (v == this || v == vehicle) return false;
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        stopRiding();
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level.getServer();
    }

    /** Falls under gravity until something solid is below. */
    protected void applyGravity() {
        Vec3 v = deltaMovement;
        double ny = y + v.f_82480_;
        BlockPos landing = BlockPos.containing(x, ny - 0.05, z);
        onGround = !level.m_46805_(landing) || level.m_8055_(landing).isSolid();
        if (onGround) {
            ny = Math.max(ny, landing.m_123342_() + 1);
            deltaMovement = new Vec3(v.f_82479_ * 0.6, 0, v.f_82481_ * 0.6);
        } else {
            deltaMovement = new Vec3(v.f_82479_ * 0.98, Math.max(-3.0, v.f_82480_ - 0.04), v.f_82481_ * 0.98);
        }
        if (ny < level.m_141937_() - 64) discard();
        // Moves horizontally with no wall collisions; Minecraft's move() stops an entity at blocks
        // in its path.
        setPos(x + v.f_82479_, ny, z + v.f_82481_);
    }
}
