/*
 * Treats a stack as a spear purely because its registry id path ends in "_spear", in any
 * namespace.
 */
package punchy.client.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class SpearStateMachine {
    private SpearStateMachine() {
    }

    public static boolean isSpearStack(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("_spear");
    }
}
