// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.OwnableEntity: an entity owned by another (tamed animals).
package net.minecraft.world.entity;

public interface OwnableEntity {
    /** getOwner (null when the owner is not in the level) */
    Entity m_269323_();
}
