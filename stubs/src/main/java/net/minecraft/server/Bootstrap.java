// Stand-in (stubs/) for Minecraft's net.minecraft.server.Bootstrap: fills the built-in registries once, in order.
package net.minecraft.server;

import java.util.Objects;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only loads these classes; the game's bootStrap also freezes the registries.
        for (Object o : new Object[] {Blocks.f_50016_, BlockEntityType.CHEST, Items.AIR, EntityType.PLAYER, MenuType.GENERIC_9x3,
                MobEffects.f_19611_, Attributes.f_22279_}) Objects.requireNonNull(o, "Bootstrap order problem");
    }
}
