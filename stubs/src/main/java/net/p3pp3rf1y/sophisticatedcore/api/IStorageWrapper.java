// Stand-in (stubs/) for Sophisticated Core's IStorageWrapper: what a storage (barrel, chest, backpack) holds.
package net.p3pp3rf1y.sophisticatedcore.api;

import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public interface IStorageWrapper {
    InventoryHandler getInventoryHandler();
}
