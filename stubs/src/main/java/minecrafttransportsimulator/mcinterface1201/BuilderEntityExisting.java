// Stand-in (stubs/) for Immersive Vehicles' BuilderEntityExisting: the game entity standing for an IV entity in the world (riders ride it).
package minecrafttransportsimulator.mcinterface1201;

import java.util.Map;
import java.util.WeakHashMap;

import minecrafttransportsimulator.entities.components.AEntityB_Existing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BuilderEntityExisting extends Entity {
    private static final Map<AEntityB_Existing, BuilderEntityExisting> BUILDERS = new WeakHashMap<>();

    /** The IV entity this one stands for. */
    AEntityB_Existing entity;

    public BuilderEntityExisting(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Puts an IV entity into its world; the game entity shares its id. */
    public static BuilderEntityExisting spawn(AEntityB_Existing entity) {
        BuilderEntityExisting builder = new BuilderEntityExisting(InterfaceLoader.BUILDER_EXISTING.get(), entity.world);
        builder.entity = entity;
        builder.setUUID(entity.uniqueUUID);
        builder.setPos(entity.position.x, entity.position.y, entity.position.z);
        BUILDERS.put(entity, builder);
        entity.world.addFreshEntity(builder);
        return builder;
    }

    public static BuilderEntityExisting builderFor(AEntityB_Existing entity) {
        return BUILDERS.get(entity);
    }

    /** Follows the IV entity; goes when it is gone. */
    @Override
    public void tick() {
        if (entity == null || !entity.isValid) {
            discard();
            return;
        }
        setPos(entity.position.x, entity.position.y, entity.position.z);
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }
}
