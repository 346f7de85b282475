// Stand-in (stubs/) for Minecraft's net.minecraft.network.chat.HoverEvent: what hovering a chat text shows.
package net.minecraft.network.chat;

public record HoverEvent(Action<?> action, Object value) {
    public static final class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>();
    }
}
