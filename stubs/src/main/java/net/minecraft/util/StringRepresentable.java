// Stand-in (stubs/) for Minecraft's net.minecraft.util.StringRepresentable: enums with a serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
