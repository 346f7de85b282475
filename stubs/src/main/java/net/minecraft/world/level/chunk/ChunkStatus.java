// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.ChunkStatus: generation stages (the stand-in has empty and full).
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus("empty");
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");
    public static final ChunkStatus FULL = f_62326_;

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
