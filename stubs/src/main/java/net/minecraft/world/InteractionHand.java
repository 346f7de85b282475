// Stand-in (stubs/) for Minecraft's net.minecraft.world.InteractionHand: the main hand or the off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
