// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty: one of an enum's values.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String m_6940_(T value) {
        return value.getSerializedName();
    }

    @Override
    public Optional<T> getValue(String text) {
        for (T v : values) {
            if (v.getSerializedName().equals(text)) return Optional.of(v);
        }
        return Optional.empty();
    }
}
