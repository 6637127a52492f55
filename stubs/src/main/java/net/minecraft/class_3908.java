// Stand-in for Minecraft's NamedScreenHandlerFactory (net.minecraft.screen.NamedScreenHandlerFactory), intermediary class_3908.
package net.minecraft;

public interface class_3908 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
    class_2561 getDisplayName();
}
