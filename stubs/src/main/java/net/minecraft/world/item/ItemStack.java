// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and an optional NBT tag (round-trips through NBT).
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    public static final ItemStack EMPTY = f_41583_;

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** of(tag): reads "id", "Count" and "tag"; empty for an unknown id. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == Items.AIR) return f_41583_;
        ItemStack s = new ItemStack(item, nbt.getByte("Count"));
        if (nbt.contains("tag", 10)) s.tag = nbt.getCompound("tag").m_6426_();
        return s;
    }

    public static ItemStack of(CompoundTag nbt) {
        return m_41712_(nbt);
    }

    /** save(tag): writes "id", "Count" and "tag" into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        nbt.putString("id", id == null ? "minecraft:air" : id.toString());
        nbt.putByte("Count", (byte) count);
        if (tag != null) nbt.put("tag", tag.m_6426_());
        return nbt;
    }

    public CompoundTag save(CompoundTag nbt) {
        return m_41739_(nbt);
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public int getCount() {
        return m_41613_();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public Item getItem() {
        return m_41720_();
    }

    public boolean is(Item i) {
        return m_41720_() == i;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }

    public ItemStack copy() {
        return m_41777_();
    }

    public ItemStack copyWithCount(int n) {
        ItemStack s = m_41777_();
        if (!s.m_41619_()) s.setCount(n);
        return s;
    }

    /** split(n): takes up to n items off into a new stack; this keeps the rest. */
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack s = copyWithCount(k);
        shrink(k);
        return k <= 0 ? f_41583_ : s;
    }

    public ItemStack split(int n) {
        return m_41620_(n);
    }

    /** getTag (null when none) */
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag t) {
        this.tag = t;
        if (canBeDepleted()) setDamageValue(getDamageValue());
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean hasTag() {
        return tag != null && !tag.isEmpty();
    }

    public int getMaxStackSize() {
        return m_41720_().m_41459_();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!canBeDepleted() || getDamageValue() == 0);
    }

    public boolean canBeDepleted() {
        return !m_41619_() && item.getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return tag == null ? 0 : Math.max(0, tag.getInt("Damage"));
    }

    public void setDamageValue(int d) {
        getOrCreateTag().putInt("Damage", Math.max(0, d));
    }

    /** Wears a tool; it breaks (the stack empties) past its durability. */
    public void hurtAndBreak(int amount, LivingEntity user) {
        if (!canBeDepleted()) return;
        int d = getDamageValue() + amount;
        setDamageValue(d);
        if (d >= item.getMaxDamage()) shrink(1);
    }

    public float getDestroySpeed(BlockState state) {
        return m_41720_().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return m_41720_().isCorrectToolForDrops(state);
    }

    /** matches(a, b): same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
