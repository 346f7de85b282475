// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.player.Player: a player's profile, inventory, menus, abilities and mining.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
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
    protected PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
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

    public Abilities getAbilities() {
        return abilities;
    }

    /** getEnderChestInventory */
    public PlayerEnderChestContainer m_36327_() {
        return enderChestInventory;
    }

    /** getName */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    /** isCreative */
    public abstract boolean m_7500_();

    /** isSpectator */
    public abstract boolean m_5833_();

    public boolean mayBuild() {
        return abilities.f_35938_;
    }

    @Override
    public float getEyeHeight() {
        return m_6144_() ? 1.27F : 1.62F;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** getDestroySpeed: how fast the held item mines the block (slower off the ground or under water). */
    public float m_36281_(BlockState state) {
        float speed = inventory.m_36056_().getDestroySpeed(state);
        if (m_20072_()) speed /= 5.0F;
        if (!m_20096_()) speed /= 5.0F;
        return speed;
    }

    /** hasCorrectToolForDrops */
    public boolean m_36298_(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.m_36056_().isCorrectToolForDrops(state);
    }

    /** Per-tick mining progress against a block (1 or more breaks it at once). */
    public float getDestroyProgress(BlockState state) {
        float hardness = state.m_60800_(level, m_20183_());
        if (hardness < 0) return 0;
        if (hardness == 0) return 1;
        return m_36281_(state) / hardness / (m_36298_(state) ? 30F : 100F);
    }

    /** Block reach: Forge's BLOCK_REACH attribute (+0.5 in creative). */
    public double getBlockReach() {
        return m_21133_(ForgeMod.BLOCK_REACH.get()) + (m_7500_() ? 0.5 : 0.0);
    }

    /** Whether the block's centre is within reach (plus padding) of the eyes. */
    public boolean canReach(BlockPos pos, double padding) {
        double r = getBlockReach() + padding;
        return m_146892_().distanceToSqr(Vec3.m_82512_(pos)) < r * r;
    }

    /** Whether an entity's centre is within 3 blocks (plus padding) of the eyes. */
    public boolean canReach(Entity target, double padding) {
        double r = 3.0 + padding;
        return m_146892_().distanceToSqr(target.m_20191_().m_82399_()) < r * r;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceLevel = totalExperience / 7;
    }

    /** Drops a stack in front of the player as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean thrownFromHand) {
        if (stack.m_41619_() || level == null) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + getEyeHeight() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        Vec3 look = m_20154_();
        item.setDeltaMovement(look.scale(0.3));
        level.addFreshEntity(item);
        return item;
    }

    /** Melee attack: posts AttackEntityEvent (cancellable), then hurts the target. */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (m_5833_()) return;
        float damage = (float) m_21133_(Attributes.ATTACK_DAMAGE);
        target.hurt(DamageSource.playerAttack(this), damage);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return abilities.f_35934_;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Inventory", inventory.m_36026_(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.put("EnderItems", enderChestInventory.m_7927_());
        tag.putFloat("Health", m_21223_());
        tag.putInt("XpTotal", totalExperience);
        tag.putInt("XpLevel", experienceLevel);
        abilities.addSaveData(tag);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        inventory.m_36035_(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        enderChestInventory.m_7797_(tag.getList("EnderItems", Tag.TAG_COMPOUND));
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
        totalExperience = tag.getInt("XpTotal");
        experienceLevel = tag.getInt("XpLevel");
        abilities.loadSaveData(tag);
    }
}
