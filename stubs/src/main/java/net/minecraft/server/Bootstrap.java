// Stand-in (stubs/) for Minecraft's net.minecraft.server.Bootstrap: fills the built-in registries once, in order.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static volatile boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        touch(Blocks.f_50016_);
        touch(BlockEntityType.CHEST);
        touch(Items.AIR);
        touch(EntityType.PLAYER);
        touch(MenuType.GENERIC_9x3);
        touch(MobEffects.f_19611_);
        touch(Attributes.f_22279_);
    }

    private static void touch(Object o) {
        if (o == null) throw new IllegalStateException("Bootstrap order problem");
    }
}
