// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.BlockState: one canonical combination of a block's property values.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition definition;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return BuiltInRegistries.f_256975_.isInTag(tag, owner);
    }

    public boolean is(TagKey<Block> tag) {
        return m_204336_(tag);
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** isAir */
    public boolean m_60795_() {
        return owner.properties().isAir;
    }

    public boolean isAir() {
        return m_60795_();
    }

    /** canOcclude */
    public boolean m_60815_() {
        return owner.properties().canOcclude;
    }

    /** A full solid block (supports fire, stops falling items). */
    public boolean isSolid() {
        return !m_60795_() && owner.properties().hasCollision && !owner.properties().liquid;
    }

    /** getDestroySpeed: hardness; below 0 is unbreakable, 0 breaks at once. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    /** canBeReplaced: air, fluids, plants, fire. */
    public boolean m_247087_() {
        return owner.properties().replaceable;
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties().requiresCorrectToolForDrops;
    }

    public boolean isRandomlyTicking() {
        return owner.properties().randomlyTicks;
    }

    public float getExplosionResistance() {
        return owner.properties().explosionResistance;
    }

    public boolean isFlammable() {
        return owner.properties().burnOdds > 0;
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> p) {
        return values.containsKey(p);
    }

    public boolean hasProperty(Property<?> p) {
        return m_61138_(p);
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.getValueClass().cast(v);
    }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        return m_61143_(p);
    }

    /** The state with one property changed (the canonical instance). */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) {
            throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        }
        if (values.get(p).equals(value)) return this;
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        BlockState s = definition.lookup(m);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        return s;
    }

    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder sb = new StringBuilder("Block{").append(owner.getId()).append('}');
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                Property p = e.getKey();
                sb.append(p.m_61708_()).append('=').append(p.m_6940_(e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
