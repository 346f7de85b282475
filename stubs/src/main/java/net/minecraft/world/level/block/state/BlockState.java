// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.BlockState: one combination of a block's property values (one canonical instance each).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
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
    final StateDefinition definition;
    /** The global numeric id (Block.m_49956_), set when the block is registered. */
    public int id;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return BuiltInRegistries.f_256975_.isInTag(tag, owner);
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** isAir */
    public boolean m_60795_() {
        return owner.properties().isAir;
    }

    /** canOcclude */
    public boolean m_60815_() {
        return owner.properties().canOcclude;
    }

    /** A block you can stand on (supports fire, stops falling items). */
    public boolean isSolid() {
        return owner.properties().hasCollision;
    }

    /** getDestroySpeed: hardness; below 0 is unbreakable, 0 breaks at once. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    /** canBeReplaced: air, fluids, plants, fire. */
    public boolean m_247087_() {
        return owner.properties().replaceable;
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> p) {
        return values.containsKey(p);
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        return p.getValueClass().cast(values.get(p));
    }

    /** The state with one property changed. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        Map<Property<?>, Comparable<?>> m = new HashMap<>(values);
        m.put(p, value);
        BlockState s = definition.lookup(m);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p.m_61708_() + " to " + value + " on " + owner);
        return s;
    }

    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    @Override
    public String toString() {
        return owner + values.toString();
    }
}
