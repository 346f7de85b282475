// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.player.Player: inventory, hands, reach, mining speed, attacks and saved data of a player.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        getAttribute(Attributes.f_22279_).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getEnderChestInventory */
    public PlayerEnderChestContainer m_36327_() {
        return enderChestInventory;
    }

    /** isCreative */
    public abstract boolean m_7500_();

    /** isSpectator */
    public abstract boolean m_5833_();

    @Override
    public float getEyeHeight() {
        return m_6144_() ? 1.27F : 1.62F;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.selected : 40);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.selected : 40, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** getDestroySpeed: how fast the held item mines the block (slower off the ground or under water). */
    public float m_36281_(BlockState state) {
        // Ignores Efficiency, Haste, Mining Fatigue, Aqua Affinity and Forge's break-speed event,
        // all of which Minecraft applies.
        return m_21205_().getDestroySpeed(state) / (m_20072_() ? 5 : 1) / (m_20096_() ? 1 : 5);
    }

    /** hasCorrectToolForDrops */
    public boolean m_36298_(BlockState state) {
        return !state.m_60734_().properties().requiresCorrectToolForDrops || m_21205_().isCorrectToolForDrops(state);
    }

    /** Per-tick mining progress against a block (1 or more breaks it at once). */
    public float getDestroyProgress(BlockState state) {
        float hardness = state.m_60800_(level, m_20183_());
        return hardness < 0 ? 0 : hardness == 0 ? 1 : m_36281_(state) / hardness / (m_36298_(state) ? 30 : 100);
    }

    /** Whether the block's centre is within reach (Forge's BLOCK_REACH, +0.5 in creative, plus padding) of the eyes. */
    public boolean canReach(BlockPos pos, double padding) {
        double r = m_21133_(ForgeMod.BLOCK_REACH.get()) + (m_7500_() ? 0.5 : 0) + padding;
        return m_146892_().distanceToSqr(Vec3.m_82512_(pos)) < r * r;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** Drops a stack in front of the player as an item entity. */
    public void drop(ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + getEyeHeight() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        // Throws straight along the look direction; Minecraft adds a small random spread.
        item.setDeltaMovement(m_20154_().scale(0.3));
        level.addFreshEntity(item);
    }

    /** Melee attack: posts AttackEntityEvent (cancellable), then hurts the target. */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)) || m_5833_()) return;
        // Deals only the attack-damage value: no cooldown scaling, critical hits, knockback,
        // sweeping or enchantment bonus as in Minecraft.
        target.hurt(new DamageSource("player", this, this), (float) m_21133_(Attributes.ATTACK_DAMAGE));
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Blocks every source; Minecraft still lets damage that bypasses invulnerability, such as
        // falling out of the world, through.
        return abilities.f_35934_;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        // Saves only these fields; Minecraft also saves experience, food, score and more.
        tag.put("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.put("EnderItems", enderChestInventory.m_7927_());
        tag.putFloat("Health", m_21223_());
        abilities.addSaveData(tag);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        inventory.m_36035_(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        enderChestInventory.m_7797_(tag.getList("EnderItems", Tag.TAG_COMPOUND));
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
        abilities.loadSaveData(tag);
    }
}
