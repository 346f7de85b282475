// Stand-in (stubs/) for Forge's Capability: names a kind of thing a block entity can expose (e.g. an item handler).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    Capability() {
    }
}
