// Stand-in for Minecraft's AbstractContainerScreen: the screen of an open container.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

public class AbstractContainerScreen<T> extends Screen {
}
