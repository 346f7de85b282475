// Stand-in (stubs/) for Immersive Vehicles' JSONBullet: a round's definition (its kinds, guidance, motor and blast).
package minecrafttransportsimulator.jsondefs;

import java.util.ArrayList;
import java.util.List;

public class JSONBullet extends AJSONItem {
    public Bullet bullet = new Bullet();

    public static class Bullet {
        public List<BulletType> types = new ArrayList<>();
        /** How a guided round steers; null for an unguided one. */
        public String guidanceType;
        public int burnTime;
        public int accelerationTime;
        public float blastStrength;
        public float damage;
    }

    public enum BulletType {
        EXPLOSIVE,
        INCENDIARY,
        ARMOR_PIERCING,
        WATER
    }
}
