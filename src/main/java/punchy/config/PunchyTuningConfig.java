/*
 * Loads tuning data from config/punchy-tuning.json through PunchyConfig's helpers. It reads
 * per-item custom animation entries, two item-id sets that turn off dry-out and the mining
 * animation, and a raw "tools" object that is handed out by key. reload() builds everything anew
 * and then swaps the static fields, so lookups see the last loaded data, or empty defaults before
 * the first reload. Custom animations are matched by an item's registry id together with an
 * animation type string.
 */
package punchy.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class PunchyTuningConfig {
    private static List<CustomAnimationEntry> customAnimations = List.of();
    private static Set<Identifier> dryOutDisabled = Set.of();
    private static Set<Identifier> miningAnimationDisabled = Set.of();
    private static JsonObject tools = new JsonObject();

    private PunchyTuningConfig() {
    }

    public static void reload() {
        JsonObject json = PunchyConfig.readConfig("punchy-tuning.json");
        List<CustomAnimationEntry> entries = new ArrayList<>();
        // Non-object elements and entries rejected by parseEntry are dropped without error. The
        // rest keep their file order, which decides which entry findCustomAnimation returns.
        if (json.get("customAnimations") instanceof JsonArray array) {
            for (JsonElement element : array) {
                if (element instanceof JsonObject object) {
                    CustomAnimationEntry entry = parseEntry(object);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            }
        }
        customAnimations = entries;
        dryOutDisabled = PunchyConfig.readItemIds(json, "dryOutDisabled");
        miningAnimationDisabled = PunchyConfig.readItemIds(json, "miningAnimationDisabled");
        // A missing or non-object "tools" value leaves an empty object, so getToolData then
        // returns null for every key.
        tools = json.get("tools") instanceof JsonObject object ? object : new JsonObject();
    }

    /**
     * Returns the raw sub-object stored under the key, or null when it is absent or not an object;
     * callers read its fields themselves.
     */
    public static JsonObject getToolData(String key) {
        return tools.get(key) instanceof JsonObject object ? object : null;
    }

    /**
     * An entry needs a string item that parses as an identifier and a string type, or it is
     * rejected with null. clip and closeAnimation may be null, and skipBlendIn defaults to false.
     */
    private static CustomAnimationEntry parseEntry(JsonObject json) {
        String item = PunchyConfig.readString(json, "item");
        String type = PunchyConfig.readString(json, "type");
        Identifier id = item == null ? null : Identifier.tryParse(item);
        if (id == null || type == null) {
            return null;
        }
        // loopSpeed stays null unless the value is a JSON number, so a missing speed can be told
        // apart from 0; for example "loopSpeed": "2" gives null.
        Float loopSpeed = json.get("loopSpeed") instanceof JsonPrimitive primitive && primitive.isNumber()
                ? primitive.getAsFloat()
                : null;
        return new CustomAnimationEntry(id, type, PunchyConfig.readString(json, "clip"),
                PunchyConfig.readBoolean(json, "skipBlendIn", false), loopSpeed,
                PunchyConfig.readString(json, "closeAnimation"));
    }

    /**
     * Linear scan in file order, so when two entries share an item and a type the first one wins.
     * Empty stacks never match.
     */
    public static CustomAnimationEntry findCustomAnimation(ItemStack stack, String type) {
        if (stack.isEmpty()) {
            return null;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        for (CustomAnimationEntry entry : customAnimations) {
            if (entry.item().equals(id) && entry.type().equals(type)) {
                return entry;
            }
        }
        return null;
    }

    public static boolean isDryOutDisabledForStack(ItemStack stack) {
        return PunchyConfig.containsItem(dryOutDisabled, stack);
    }

    public static boolean isMiningAnimationDisabledForStack(ItemStack stack) {
        return PunchyConfig.containsItem(miningAnimationDisabled, stack);
    }

    public record CustomAnimationEntry(Identifier item, String type, String clip, boolean skipBlendIn,
                                       Float loopSpeed, String closeAnimation) {
    }
}
