// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty: an enum property, written by serialized name.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        // Unlike Minecraft, two values with the same serialized name are not rejected.
        super(name, clazz, values);
    }

    @SafeVarargs
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, List.of(values.length == 0 ? clazz.getEnumConstants() : values));
    }

    @Override
    public String m_6940_(T value) {
        return value.getSerializedName();
    }
}
