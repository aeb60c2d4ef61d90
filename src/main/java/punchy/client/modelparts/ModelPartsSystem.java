/*
 * Singleton cache of custom item models read from "models/item" JSON resources. Only files with a
 * "bones" key are kept. `reload` clears and refills the map. `resolveItemModelId` builds the same
 * "item/<path>" id that `reload` stores, so lookups by item line up with loaded files.
 */
package punchy.client.modelparts;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;

import punchy.client.model.ItemModelDefinition;

public final class ModelPartsSystem {
    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();

    private final Map<Identifier, ItemModelDefinition> models = new HashMap<>();

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    public void reload(ResourceManager manager) {
        // The map is cleared first, so models removed from resources do not linger after a reload.
        models.clear();
        manager.listResources("models/item", id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("bones")) {
                    // For example, "models/item/sword.json" is stored as "item/sword" in the same
                    // namespace. Files that fail to read, parse or build are skipped.
                    models.put(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath().replaceAll("^models/|\\.json$", "")), new ItemModelDefinition(id.getNamespace(), json));
                }
            } catch (IOException | RuntimeException e) {
            }
        });
    }

    public Identifier resolveItemModelId(ItemStack stack, LocalPlayer player) {
        // Uses the item's registry key, so every stack of an item maps to the same model id.
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return Identifier.fromNamespaceAndPath(item.getNamespace(), "item/" + item.getPath());
    }

    public ItemModelDefinition getItemModel(Identifier id) {
        return models.get(id);
    }
}
