/*
 * Holds the client's feature switches and item blacklist in static fields, filled from the JSON
 * file config/punchy.json under the game directory when reload() runs. reload() replaces every
 * field together, so until it first runs the getters return the initial defaults: all three
 * switches on and an empty blacklist. The helpers readConfig, readBoolean, readString, readItemIds
 * and containsItem are shared with PunchyTuningConfig so both files are read the same way. Any
 * read or parse failure becomes an empty object, so every key then falls back to its default.
 */
package punchy.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PunchyConfig {
    private static boolean enableClimbAnimation = true;
    private static boolean enableMud = true;
    private static boolean betterCombatCompat = true;
    /**
     * Registry ids of blacklisted items; it is replaced as a whole on each reload and never
     * changed in place.
     */
    private static Set<Identifier> itemBlacklist = Set.of();

    private PunchyConfig() {
    }

    public static void reload() {
        JsonObject json = readConfig("punchy.json");
        enableClimbAnimation = readBoolean(json, "enableClimbAnimation", true);
        enableMud = readBoolean(json, "enableMud", true);
        betterCombatCompat = readBoolean(json, "betterCombatCompat", true);
        itemBlacklist = readItemIds(json, "itemBlacklist");
    }

    public static boolean enableClimbAnimation() {
        return enableClimbAnimation;
    }

    public static boolean enableMud() {
        return enableMud;
    }

    public static boolean isBetterCombatCompatEnabled() {
        return betterCombatCompat;
    }

    public static boolean isItemBlacklisted(ItemStack stack) {
        return containsItem(itemBlacklist, stack);
    }

    /**
     * A null player counts as not blacklisted; otherwise the stack in that hand is checked, and an
     * empty hand never matches because containsItem rejects empty stacks.
     */
    public static boolean isHandBlacklisted(Player player, InteractionHand hand) {
        if (player == null) {
            return false;
        }
        return isItemBlacklisted(player.getItemInHand(hand));
    }

    /**
     * Reads <gameDir>/config/<fileName>. A missing file, an I/O error or malformed JSON (which
     * Gson reports as a runtime exception) yields an empty object, as does valid JSON whose root
     * is not an object, such as an array; callers then get their defaults.
     */
    static JsonObject readConfig(String fileName) {
        Minecraft client = Minecraft.getInstance();
        Path path = client.gameDirectory.toPath().resolve("config").resolve(fileName);
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonElement root = JsonParser.parseReader(reader);
            return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Only a real JSON boolean counts: a string "true" or the number 1 returns the fallback, as
     * does a missing key, since get gives null and null fails the instanceof test.
     */
    static boolean readBoolean(JsonObject json, String key, boolean fallback) {
        if (json.get(key) instanceof JsonPrimitive primitive && primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        return fallback;
    }

    /**
     * Gives null rather than a default for a missing or non-string value, so every caller must
     * check for null.
     */
    public static String readString(JsonObject json, String key) {
        if (json.get(key) instanceof JsonPrimitive primitive && primitive.isString()) {
            return primitive.getAsString();
        }
        return null;
    }

    /**
     * Always returns a new mutable set, which is empty when the key is missing or is not an array.
     * Elements that are not primitives, or whose text does not parse as an identifier, are skipped
     * without error, and duplicates collapse. A bare name such as "stick" parses as
     * minecraft:stick.
     */
    static Set<Identifier> readItemIds(JsonObject json, String key) {
        Set<Identifier> ids = new HashSet<>();
        if (!(json.get(key) instanceof JsonArray array)) {
            return ids;
        }
        for (JsonElement element : array) {
            Identifier id = element.isJsonPrimitive() ? Identifier.tryParse(element.getAsString()) : null;
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Empty stacks are rejected first, so air never matches even if it is listed; otherwise the
     * item's registry id is looked up in the set.
     */
    static boolean containsItem(Set<Identifier> ids, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return ids.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
