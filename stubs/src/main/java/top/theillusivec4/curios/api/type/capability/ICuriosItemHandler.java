// Stand-in (stubs/) for Curios' ICuriosItemHandler: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import net.minecraftforge.items.IItemHandlerModifiable;

public interface ICuriosItemHandler {
    /** Every equipped curio slot as one item handler; edits go straight into the slots. */
    IItemHandlerModifiable getEquippedCurios();
}
