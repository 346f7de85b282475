// Stand-in (stubs/) for Minecraft's net.minecraft.WorldVersion: the game version.
package net.minecraft;

public interface WorldVersion {
    /** getName */
    String m_132493_();
}
