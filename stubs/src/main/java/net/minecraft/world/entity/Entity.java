// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.Entity: position, motion, rotation, riding and removal of anything in a level.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID id) {
        this.uuid = id;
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

    public void tick() {
    }

    /** A passenger's tick: follow the vehicle, then tick. */
    public void rideTick() {
        if (vehicle != null) setPos(vehicle.x, vehicle.y + vehicle.type.getHeight() * 0.75, vehicle.z);
        tick();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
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

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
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
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90F, Math.min(90F, xRot));
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        this.deltaMovement = v;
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
        this.shiftKeyDown = v;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    public void setSprinting(boolean v) {
        this.sprinting = v;
    }

    /** isInWater */
    public boolean m_20072_() {
        return level != null && level.m_46805_(m_20183_()) && level.m_8055_(m_20183_()).is(Blocks.WATER);
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(passengers);
    }

    /** getVehicle */
    public Entity m_20202_() {
        return vehicle;
    }

    /** isVehicle: has passengers */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean startRiding(Entity v) {
        if (v == this || v == vehicle) return false;
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    /** isAlive */
    public boolean m_6084_() {
        return !isRemoved();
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
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** Lets a removed entity (a respawning player) back in. */
    protected void unsetRemoved() {
        removalReason = null;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level == null ? null : level.getServer();
    }

    /** getName */
    public Component m_7755_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return Component.m_237113_(id == null ? "entity" : id.m_135815_());
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return false;
    }

    /** sendSystemMessage: ignored by most entities. */
    @Override
    public void m_213846_(Component message) {
    }

    /** Falls under gravity until something solid is below. */
    protected void applyGravity() {
        if (level == null) return;
        BlockPos below = BlockPos.containing(x, y - 0.05, z);
        boolean supported = !level.m_46805_(below) || level.m_8055_(below).isSolid();
        if (supported && y - Math.floor(y) < 0.05) {
            onGround = true;
            deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.6, 0, deltaMovement.f_82481_ * 0.6);
            y = Math.floor(y);
            return;
        }
        onGround = false;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.98, Math.max(-3.0, deltaMovement.f_82480_ - 0.04),
                deltaMovement.f_82481_ * 0.98);
        double ny = y + deltaMovement.f_82480_;
        BlockPos landing = BlockPos.containing(x, ny, z);
        if (level.m_46805_(landing) && level.m_8055_(landing).isSolid()) {
            ny = landing.m_123342_() + 1;
            onGround = true;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
        if (ny < level.m_141937_() - 64) {
            discard();
            return;
        }
        setPos(x + deltaMovement.f_82479_, ny, z + deltaMovement.f_82481_);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
