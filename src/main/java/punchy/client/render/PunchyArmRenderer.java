/*
 * Caches one item transform per pair of item type and display context. The key is an immutable
 * List, so lookups match on both elements by equality. Stacks of the same item share one entry,
 * whatever their count or components.
 */
package punchy.client.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class PunchyArmRenderer {
    private static final Map<List<Object>, ItemTransform> VANILLA_THIRD_PERSON = new HashMap<>();

    private PunchyArmRenderer() {
    }

    public static ItemTransform getCachedVanillaThirdPersonTransform(ItemStack stack, ItemDisplayContext context) {
        // Returns null until that pair has been cached.
        return VANILLA_THIRD_PERSON.get(List.of(stack.getItem(), context));
    }

    public static void cacheVanillaThirdPersonTransform(ItemStack stack, ItemDisplayContext context, ItemTransform transform) {
        // A later call for the same item and context replaces the stored transform.
        VANILLA_THIRD_PERSON.put(List.of(stack.getItem(), context), transform);
    }
}
