// Stand-in (stubs/) for Forge's ForgeMod: Forge's own registry entries (the block reach attribute).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    /** How far a player reaches blocks; 4.5 unless changed. */
    public static final RegistryObject<Attribute> BLOCK_REACH;

    static {
        ResourceLocation id = new ResourceLocation("forge", "block_reach");
        if (!ForgeRegistries.ATTRIBUTES.containsKey(id)) {
            ForgeRegistries.ATTRIBUTES.register(id, new Attribute("forge.block_reach", 4.5D) { });
        }
        BLOCK_REACH = RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }

    private ForgeMod() {
    }
}
