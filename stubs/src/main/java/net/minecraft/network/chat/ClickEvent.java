// Stand-in (stubs/) for Minecraft's net.minecraft.network.chat.ClickEvent: what clicking a text does.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static Action getByName(String name) {
            for (Action a : values()) {
                if (a.getName().equals(name)) return a;
            }
            return null;
        }
    }
}
