// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.TraceableEntity: an entity with an owner (TNT, projectiles).
package net.minecraft.world.entity;

public interface TraceableEntity {
    /** getOwner */
    Entity m_19749_();
}
