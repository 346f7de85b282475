// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.OwnableEntity: a tamed animal's owner.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();

    /** getOwner (null when the owner is not in the level) */
    Entity m_269323_();
}
