// Stand-in (stubs/) for Immersive Vehicles' JSONVehicle: a vehicle's definition.
package minecrafttransportsimulator.jsondefs;

public class JSONVehicle extends AJSONItem {
}
