// Stand-in (stubs/) for Minecraft's net.minecraft.SharedConstants: the game version (1.20.1).
package net.minecraft;

public final class SharedConstants {
    /** getCurrentVersion */
    public static WorldVersion m_183709_() {
        return () -> "1.20.1";
    }
}
