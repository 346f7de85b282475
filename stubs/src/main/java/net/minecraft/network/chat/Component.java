// Stand-in (stubs/) for Minecraft's net.minecraft.network.chat.Component: styled text with children, to/from JSON.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface Component {
    /** The component's own text (without children). */
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this component and all its children. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    default MutableComponent copy() {
        MutableComponent c = new MutableComponent(getContents());
        c.setStyle(getStyle());
        for (Component s : getSiblings()) c.m_7220_(s.copy());
        return c;
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    /** JSON text format, as the client reads it. */
    final class Serializer {
        private Serializer() {
        }

        public static String toJson(Component c) {
            return toTree(c).toString();
        }

        public static MutableComponent fromJson(String json) {
            return fromTree(JsonParser.parseString(json));
        }

        static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            o.addProperty("text", c.getContents());
            Style s = c.getStyle();
            if (s.color != null) o.addProperty("color", s.color.serialize());
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (s.clickEvent != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.clickEvent.getAction().getName());
                e.addProperty("value", s.clickEvent.getValue());
                o.add("clickEvent", e);
            }
            if (s.hoverEvent != null && s.hoverEvent.getAction() == HoverEvent.Action.f_130831_) {
                JsonObject e = new JsonObject();
                e.addProperty("action", "show_text");
                e.add("contents", toTree(s.hoverEvent.getValue(HoverEvent.Action.f_130831_)));
                o.add("hoverEvent", e);
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component child : c.getSiblings()) extra.add(toTree(child));
                o.add("extra", extra);
            }
            return o;
        }

        static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent root = null;
                for (JsonElement x : e.getAsJsonArray()) {
                    MutableComponent c = fromTree(x);
                    if (root == null) root = c;
                    else root.m_7220_(c);
                }
                return root == null ? m_237119_() : root;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            Style s = Style.EMPTY;
            if (o.has("color")) s = s.withColor(TextColor.parseColor(o.get("color").getAsString()));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("clickEvent")) {
                JsonObject ce = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = ClickEvent.Action.getByName(ce.get("action").getAsString());
                if (a != null) s = s.m_131142_(new ClickEvent(a, ce.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject he = o.getAsJsonObject("hoverEvent");
                if ("show_text".equals(he.get("action").getAsString())) {
                    s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromTree(he.get("contents"))));
                }
            }
            c.setStyle(s);
            if (o.has("extra")) {
                for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromTree(x));
            }
            return c;
        }
    }
}
