// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Level level) {
        super(level);
    }

    /**
     * fullStack is ignored; one item is removed.
     */
    public boolean drop(boolean fullStack) {
        ItemStack stack = getMainHandItem();
        if (stack.isEmpty()) {
            return false;
        }
        stack.shrink(1);
        return true;
    }
}
