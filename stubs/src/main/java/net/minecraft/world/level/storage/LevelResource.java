// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.storage.LevelResource: a path inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    /** PLAYER_DATA_DIR */
    public static final LevelResource f_78180_ = new LevelResource("playerdata");
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
}
