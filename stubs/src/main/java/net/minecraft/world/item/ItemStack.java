// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and an NBT tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** of(tag): reads "id", "Count" and "tag"; empty for an unknown id. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.getString("id"));
        ItemStack s = new ItemStack(id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id), nbt.getByte("Count"));
        if (nbt.contains("tag", Tag.TAG_COMPOUND)) s.tag = nbt.getCompound("tag").m_6426_();
        return s.m_41619_() ? f_41583_ : s;
    }

    public static ItemStack of(CompoundTag nbt) {
        return m_41712_(nbt);
    }

    /** save(tag): writes "id", "Count" and "tag" into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        nbt.putString("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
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

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int n) {
        count -= n;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.AIR || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public boolean is(Item i) {
        return m_41720_() == i;
    }

    /** copy */
    public ItemStack m_41777_() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, n);
        s.m_41751_(tag == null ? null : tag.m_6426_());
        return s;
    }

    /** split(n): takes up to n items off into a new stack; this keeps the rest. */
    public ItemStack m_41620_(int n) {
        ItemStack s = copyWithCount(Math.min(n, m_41613_()));
        shrink(s.m_41613_());
        return s;
    }

    /** getTag (null when none) */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag t) {
        tag = t;
    }

    public int getMaxStackSize() {
        return m_41720_().m_41459_();
    }

    public float getDestroySpeed(BlockState state) {
        return m_41720_().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return m_41720_().isCorrectToolForDrops(state);
    }

    /** matches(a, b): same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b);
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }
}
