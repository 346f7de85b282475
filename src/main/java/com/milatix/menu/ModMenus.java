/*
 * Registers one menu type, "invsee", in the Forge menu registry under the "milatix" namespace; the
 * deferred register creates it when the menu registry event fires.
 */
package com.milatix.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "milatix");

    /**
     * IForgeMenuType.create gives the client factory a buffer, so this resolves to InvSeeMenu's
     * buffer constructor, which reads the Curios slot count, the read-only flag and the ender slot
     * count in that order; the server must write them in the same order.
     */
    public static final RegistryObject<MenuType<InvSeeMenu>> INVSEE_MENU =
            MENUS.register("invsee", () -> IForgeMenuType.create(InvSeeMenu::new));

    private ModMenus() {
    }
}
