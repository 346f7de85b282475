// Stand-in (stubs/) for Minecraft's net.minecraft.network.chat.Component: chat text with a style and children.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The component's own text (without children). */
    String getContents();

    List<Component> getSiblings();

    /** The plain text of this component and all its children. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }
}
