// Stand-in (stubs/) for Minecraft's net.minecraft.commands.CommandSource: something that can be told things (players, the console).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource NULL = c -> {
    };

    /** sendSystemMessage */
    void m_213846_(Component message);

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }
}
