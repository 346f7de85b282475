// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.StateDefinition: every state of a block, one per property combination.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private final Block owner;
    private final List<Property<?>> properties;
    private final List<BlockState> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> byValues = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
        build(0, new LinkedHashMap<>());
    }

    private void build(int i, LinkedHashMap<Property<?>, Comparable<?>> partial) {
        if (i == properties.size()) {
            BlockState s = new BlockState(owner, new LinkedHashMap<>(partial));
            s.definition = this;
            states.add(s);
            byValues.put(new HashMap<>(partial), s);
            return;
        }
        Property<?> p = properties.get(i);
        for (Comparable<?> v : p.getPossibleValues()) {
            partial.put(p, v);
            build(i + 1, partial);
        }
        partial.remove(p);
    }

    BlockState lookup(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(new HashMap<>(values));
    }

    public List<BlockState> getPossibleStates() {
        return Collections.unmodifiableList(states);
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) {
            if (p.m_61708_().equals(name)) return p;
        }
        return null;
    }

    public BlockState any() {
        return states.get(0);
    }

    public Block getOwner() {
        return owner;
    }

    /** Collects a block's properties (sorted by name, like the game). */
    public static final class Builder {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder add(Property<?>... ps) {
            for (Property<?> p : ps) {
                if (getNamed(p.m_61708_()) != null) throw new IllegalArgumentException("Duplicate property " + p.m_61708_());
                properties.add(p);
            }
            return this;
        }

        private Property<?> getNamed(String name) {
            for (Property<?> p : properties) {
                if (p.m_61708_().equals(name)) return p;
            }
            return null;
        }

        public StateDefinition create() {
            List<Property<?>> sorted = new ArrayList<>(properties);
            sorted.sort(Comparator.comparing(Property::m_61708_));
            return new StateDefinition(owner, sorted);
        }
    }
}
