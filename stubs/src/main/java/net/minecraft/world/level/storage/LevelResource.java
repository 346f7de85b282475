// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.storage.LevelResource: named places inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    /** PLAYER_DATA_DIR */
    public static final LevelResource f_78180_ = new LevelResource("playerdata");
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
