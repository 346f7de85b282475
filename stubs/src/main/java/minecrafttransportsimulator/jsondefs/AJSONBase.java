// Stand-in (stubs/) for Immersive Vehicles' AJSONBase: what every pack definition has (its name in the pack).
package minecrafttransportsimulator.jsondefs;

public abstract class AJSONBase {
    public String systemName;
}
