// Stand-in (stubs/) for Minecraft's net.minecraft.core.Direction: the six block faces.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() {
        return x;
    }

    public int getStepY() {
        return y;
    }

    public int getStepZ() {
        return z;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** Clockwise seen from above (horizontal directions only). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            // UP and DOWN also reach this branch and give NORTH, so getCounterClockWise gives
            // SOUTH for them, while Minecraft throws IllegalStateException for a vertical
            // direction.
            default -> NORTH;
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public boolean isHorizontal() {
        return y == 0;
    }

    /** The horizontal direction a yaw (degrees) looks toward. */
    public static Direction fromYRot(double yaw) {
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }
}
