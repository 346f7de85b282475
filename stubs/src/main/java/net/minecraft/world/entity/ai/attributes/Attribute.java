// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: a named entity attribute with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double v) {
        return v;
    }
}
