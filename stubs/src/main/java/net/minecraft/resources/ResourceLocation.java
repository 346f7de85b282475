// Stand-in (stubs/) for Minecraft's net.minecraft.resources.ResourceLocation: a namespaced id ("minecraft" when none is given).
package net.minecraft.resources;

public record ResourceLocation(String m_135827_, String m_135815_) implements Comparable<ResourceLocation> {
    public ResourceLocation {
        if (!m_135827_.matches("[a-z0-9_.-]+") || !m_135815_.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Bad resource location: " + m_135827_ + ":" + m_135815_);
        }
    }

    /** Parses "ns:path" or "path"; throws when invalid. */
    public ResourceLocation(String id) {
        this(id.indexOf(':') > 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    /** tryParse: null when the text is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return m_135827_ + ":" + m_135815_;
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = m_135815_.compareTo(o.m_135815_);
        return c != 0 ? c : m_135827_.compareTo(o.m_135827_);
    }
}
