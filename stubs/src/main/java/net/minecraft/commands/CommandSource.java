// Stand-in (stubs/) for Minecraft's net.minecraft.commands.CommandSource: something that can be told command output.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component message);
}
