// Stand-in (stubs/) for Immersive Vehicles' ItemBullet: a kind of round a gun can be loaded with.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.jsondefs.JSONBullet;

public class ItemBullet {
    public final JSONBullet definition;

    public ItemBullet(JSONBullet definition) {
        this.definition = definition;
    }
}
