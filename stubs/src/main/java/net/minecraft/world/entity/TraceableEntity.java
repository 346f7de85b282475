// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.TraceableEntity: an entity made by another (TNT's igniter, an arrow's shooter).
package net.minecraft.world.entity;

public interface TraceableEntity {
    /** getOwner */
    Entity m_19749_();
}
