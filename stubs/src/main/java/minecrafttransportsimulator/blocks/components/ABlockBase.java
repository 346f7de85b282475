// Stand-in (stubs/) for Immersive Vehicles' ABlockBase: base of IV blocks; here only its Axis (the side of a block that was hit).
package minecrafttransportsimulator.blocks.components;

public abstract class ABlockBase {
    public enum Axis {
        NONE,
        UP,
        DOWN,
        NORTH,
        SOUTH,
        EAST,
        WEST
    }
}
