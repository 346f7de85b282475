// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance: an entity's base value for an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public void setBaseValue(double v) {
        baseValue = v;
    }

    public double getValue() {
        return attribute.sanitizeValue(baseValue);
    }
}
