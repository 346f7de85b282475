// Stand-in (stubs/) for Minecraft's net.minecraft.network.chat.Style: colour, bold/italic, click and hover events (unset values are null).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, Boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null);

    /** withColor */
    public Style m_131140_(ChatFormatting f) {
        return new Style(f, bold, italic, clickEvent, hoverEvent);
    }

    /** withBold */
    public Style m_131136_(Boolean b) {
        return new Style(color, b, italic, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent e) {
        return new Style(color, bold, italic, e, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent e) {
        return new Style(color, bold, italic, clickEvent, e);
    }

    /** A colour replaces the colour, BOLD/ITALIC switch on, RESET clears. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> f_131099_;
            case BOLD -> m_131136_(true);
            case ITALIC -> new Style(color, bold, true, clickEvent, hoverEvent);
            default -> f.isColor() ? m_131140_(f) : this;
        };
    }

    /** This style over a parent: unset values come from the parent. */
    public Style applyTo(Style p) {
        return new Style(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic,
                clickEvent != null ? clickEvent : p.clickEvent, hoverEvent != null ? hoverEvent : p.hoverEvent);
    }
}
