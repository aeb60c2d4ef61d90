/*
 * Maps an item's tuning "kind" string onto a ToolKind, returning the fallback when the item has no
 * data, no kind, or an unknown name.
 */
package punchy.client.render;

import java.util.Locale;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyConfig;

public final class ToolKindResolver {
    private ToolKindResolver() {
    }

    public static VanillaFirstPersonItemLayer.ToolKind resolveItemKind(ItemStack stack, VanillaFirstPersonItemLayer.ToolKind fallback) {
        JsonObject data = ToolTuning.itemData(stack);
        String kind = data == null ? null : PunchyConfig.readString(data, "kind");
        if (kind == null) {
            return fallback;
        }
        try {
            // Uppercased in the ROOT locale, so "creature_bucket" matches CREATURE_BUCKET whatever
            // the default locale is. An unknown name throws, and the catch below turns that into
            // the fallback.
            return VanillaFirstPersonItemLayer.ToolKind.valueOf(kind.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
