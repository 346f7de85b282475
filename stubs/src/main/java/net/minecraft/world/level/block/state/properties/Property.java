// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.properties.Property: a named block state property and its values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = values;
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /** getName(value): the value as written in a state string. */
    public abstract String m_6940_(T value);

    /** The value written as text, if it is one of this property's. */
    public Optional<T> getValue(String text) {
        return values.stream().filter(v -> m_6940_(v).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
