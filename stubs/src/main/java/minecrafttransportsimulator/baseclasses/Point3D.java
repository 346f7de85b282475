// Stand-in (stubs/) for Immersive Vehicles' Point3D: a mutable point or vector (x, y, z).
package minecrafttransportsimulator.baseclasses;

public class Point3D {
    public double x;
    public double y;
    public double z;

    public Point3D() {
    }

    public Point3D(double x, double y, double z) {
        set(x, y, z);
    }

    public Point3D set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Point3D set(Point3D other) {
        return set(other.x, other.y, other.z);
    }

    public Point3D add(Point3D other) {
        return set(x + other.x, y + other.y, z + other.z);
    }

    public Point3D scale(double f) {
        return set(x * f, y * f, z * f);
    }

    public Point3D copy() {
        return new Point3D(x, y, z);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public double distanceTo(Point3D other) {
        return copy().scale(-1).add(other).length();
    }

    @Override
    public String toString() {
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
