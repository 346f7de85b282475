// Stand-in (stubs/) for Forge's IModBusEvent: marks events that belong on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
