// Stand-in (stubs/) for Immersive Vehicles' JSONPart: a part's definition; guns carry their gun section.
package minecrafttransportsimulator.jsondefs;

public class JSONPart extends AJSONItem {
    public JSONPartGun gun;

    public static class JSONPartGun {
        /** Speed a round leaves the barrel at, in blocks per second; 0 drops it (a bomb bay). */
        public float muzzleVelocity;
    }
}
