// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.StateDefinition: a block's properties and every state they make.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new LinkedHashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> all = List.of(Map.of());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : all) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(partial);
                    m.put(p, v);
                    next.add(m);
                }
            }
            all = next;
        }
        for (Map<Property<?>, Comparable<?>> m : all) states.put(m, new BlockState(owner, Collections.unmodifiableMap(m), this));
    }

    BlockState lookup(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public Collection<BlockState> getPossibleStates() {
        return states.values();
    }

    public Property<?> getProperty(String name) {
        return properties.stream().filter(p -> p.m_61708_().equals(name)).findFirst().orElse(null);
    }

    public BlockState any() {
        return states.values().iterator().next();
    }

    /** Collects a block's properties (sorted by name, like the game). */
    public static final class Builder {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder add(Property<?>... ps) {
            // Properties are added without checks, while Minecraft's builder rejects a duplicate
            // or badly formed name and a property with fewer than two values.
            properties.addAll(List.of(ps));
            return this;
        }

        public StateDefinition create() {
            properties.sort(Comparator.comparing(Property::m_61708_));
            return new StateDefinition(owner, properties);
        }
    }
}
