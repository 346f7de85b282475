// Stand-in (stubs/) for Immersive Vehicles' Point3D: a mutable point or vector (x, y, z).
package minecrafttransportsimulator.baseclasses;

public class Point3D {
    public double x;
    public double y;
    public double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3D add(Point3D other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Point3D scale(double f) {
        x *= f;
        y *= f;
        z *= f;
        return this;
    }

    public Point3D copy() {
        return new Point3D(x, y, z);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
