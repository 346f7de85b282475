// Stand-in (stubs/) for Immersive Vehicles' AJSONBase: what every pack definition has (its pack and name in the pack).
package minecrafttransportsimulator.jsondefs;

public abstract class AJSONBase {
    public String packID;
    public String systemName;
}
