/*
 * Reads per-item tuning JSON from the tuning config, keyed by the item's registry id, and converts
 * it into typed settings: a physics profile with a TNT offset, and a list of particle emitters.
 * Profile lookup falls back to data keyed by the tool kind's lowercase name. For the offhand, it
 * overlays the data's "offhand" object on the base. Missing or wrongly typed fields take defaults
 * instead of failing the whole read.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public final class ToolTuning {
    private ToolTuning() {
    }

    /**
     * Package-private so ToolKindResolver shares the same lookup. An empty stack returns null
     * without consulting the config.
     */
    static JsonObject itemData(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        return PunchyTuningConfig.getToolData(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public static Profile resolveProfile(ItemStack stack, VanillaFirstPersonItemLayer.ToolKind kind, boolean offhand) {
        JsonObject data = itemData(stack);
        // Item data wins. Kind data is used only when the item has none; for example, kind
        // CREATURE_BUCKET looks up "creature_bucket".
        if (data == null && kind != null) {
            data = PunchyTuningConfig.getToolData(kind.name().toLowerCase(Locale.ROOT));
        }
        if (data == null) {
            return null;
        }
        // The overlay is shallow: each top-level key in "offhand" replaces the base key whole,
        // with no nested merge. The deep copy leaves the config's stored object unchanged.
        if (offhand && data.get("offhand") instanceof JsonObject override) {
            JsonObject merged = data.deepCopy();
            for (Map.Entry<String, JsonElement> entry : override.entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
            data = merged;
        }
        // Null means unset, which differs from false, so callers can choose their own default. A
        // non-boolean value also counts as unset.
        Boolean creaturePhysics = data.get("creaturePhysics") instanceof JsonPrimitive primitive && primitive.isBoolean()
                ? primitive.getAsBoolean()
                : null;
        return new Profile(new PhysicsSettings(creaturePhysics), readFloat(data, "tntOffset", 0.0f));
    }

    public static List<ParticleEmitter> getParticleEmitters(ItemStack stack) {
        JsonObject data = itemData(stack);
        List<ParticleEmitter> emitters = new ArrayList<>();
        // Returns a new mutable list, empty when there is no data or no "particleEmitters" array.
        if (data == null || !(data.get("particleEmitters") instanceof JsonArray array)) {
            return emitters;
        }
        for (JsonElement element : array) {
            // Entries that are not objects, or that lack a bone string, are skipped.
            if (!(element instanceof JsonObject json) || PunchyConfig.readString(json, "bone") == null) {
                continue;
            }
            Vector3f velocity = new Vector3f();
            // Velocity stays (0, 0, 0) unless the array has exactly three elements.
            if (json.get("velocity") instanceof JsonArray values && values.size() == 3) {
                velocity.set(values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat());
            }
            String texture = PunchyConfig.readString(json, "texture");
            // Defaults are rate 1, lifetime 20 and size 1. Lifetime is truncated by the int cast,
            // so 12.9 becomes 12. Texture is null when absent or when tryParse rejects the id.
            emitters.add(new ParticleEmitter(PunchyConfig.readString(json, "bone"), readFloat(json, "rate", 1.0f),
                    (int) readFloat(json, "lifetime", 20.0f), velocity, readFloat(json, "size", 1.0f),
                    texture == null ? null : Identifier.tryParse(texture)));
        }
        return emitters;
    }

    public static boolean hasCustomAnimationType(ItemStack stack, String type) {
        return PunchyTuningConfig.findCustomAnimation(stack, type) != null;
    }

    private static float readFloat(JsonObject json, String key, float fallback) {
        // Missing or non-numeric values return the fallback.
        return json.get(key) instanceof JsonPrimitive primitive && primitive.isNumber() ? primitive.getAsFloat() : fallback;
    }

    public static final class Profile {
        public final PhysicsSettings physicsSettings;
        public final float tntOffset;

        Profile(PhysicsSettings physicsSettings, float tntOffset) {
            this.physicsSettings = physicsSettings;
            this.tntOffset = tntOffset;
        }
    }

    public static final class PhysicsSettings {
        /**
         * Boxed Boolean so null can carry "not configured".
         */
        public final Boolean enableCreaturePhysics;

        PhysicsSettings(Boolean enableCreaturePhysics) {
            this.enableCreaturePhysics = enableCreaturePhysics;
        }
    }

    public record ParticleEmitter(String bone, float rate, int lifetime, Vector3f velocity, float size, Identifier texture) {
    }
}
