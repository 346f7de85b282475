// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.chunk.ChunkStatus: how far a chunk is generated (the stand-in only makes full chunks).
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
