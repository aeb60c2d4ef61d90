// Stand-in for Minecraft's AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

/**
 * Concrete here, unlike Minecraft's abstract class.
 */
public class AbstractContainerScreen<T> extends Screen {
}
