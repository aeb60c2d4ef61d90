// Stand-in for Minecraft's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends AbstractContainerScreen<Object> {
}
