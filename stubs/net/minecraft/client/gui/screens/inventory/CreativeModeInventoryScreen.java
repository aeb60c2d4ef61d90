// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory.
package net.minecraft.client.gui.screens.inventory;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<Object> {
}
