// Stand-in (stubs/) for Immersive Vehicles' AJSONItem: a pack definition that is also an item (its display name).
package minecrafttransportsimulator.jsondefs;

public abstract class AJSONItem extends AJSONBase {
    public General general;

    public static class General {
        public String name;
    }
}
