// Stand-in (stubs/) for Immersive Vehicles' JSONBullet: a round's definition (its kinds, guidance, motor and blast).
package minecrafttransportsimulator.jsondefs;

import java.util.List;

public class JSONBullet extends AJSONItem {
    public Bullet bullet;

    public static class Bullet {
        public List<BulletType> types;
        /** How a guided round steers; null for an unguided one. */
        public String guidanceType;
        public int burnTime;
        public int accelerationTime;
        public float blastStrength;
    }

    public enum BulletType {
        EXPLOSIVE,
        WATER
    }
}
