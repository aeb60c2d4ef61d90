/*
 * Parses a JSON item model that has bones. The constructor fills textures, bone pivots, bone
 * parents and cuboid elements whose corners are stored relative to their bone's pivot. Texture
 * size, first-person display transforms and the map from animation type to clip name are read from
 * the stored JSON on each call. `getPose` builds new `ModelPart`s at each bone's rest offset for
 * `ItemAnimationManager` to animate.
 */
package punchy.client.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

public final class ItemModelDefinition {
    private static final Gson GSON = new Gson();
    private final String namespace;
    private final JsonObject json;
    private final Map<String, String> textures = new HashMap<>();
    private final List<Element> elements = new ArrayList<>();
    private final Map<String, Vector3f> pivots = new HashMap<>();
    private final Map<String, String> parents = new HashMap<>();

    public ItemModelDefinition(String namespace, JsonObject json) {
        this.namespace = namespace;
        this.json = json;
        // "textures" and "bones" objects and an "elements" array are required. A missing one
        // yields null and throws here, and `ModelPartsSystem.reload` then skips the file.
        json.getAsJsonObject("textures").asMap().forEach((key, texture) -> textures.put(key, texture.getAsString()));
        json.getAsJsonObject("bones").asMap().forEach((bone, value) -> {
            // A bone with no "pivot" array gets a pivot at the origin.
            pivots.put(bone, vector(value, "pivot", 0));
            if (value.getAsJsonObject().get("parent") instanceof JsonPrimitive parent) {
                parents.put(bone, parent.getAsString());
            }
        });
        for (JsonElement element : json.getAsJsonArray("elements")) {
            String bone = element.getAsJsonObject().get("bone").getAsString();
            // An element naming a bone absent from "bones" is placed relative to the origin.
            Vector3f pivot = pivots.getOrDefault(bone, new Vector3f());
            EnumMap<Direction, Face> faces = new EnumMap<>(Direction.class);
            element.getAsJsonObject().getAsJsonObject("faces").asMap().forEach((side, face) -> {
                float[] uv = GSON.fromJson(face.getAsJsonObject().get("uv"), float[].class);
                // Each face's "uv" holds u0, v0, u1, v1. Side keys such as "north" map to
                // `Direction` constants, and an unknown side throws.
                faces.put(Direction.valueOf(side.toUpperCase(Locale.ROOT)), new Face(uv[0], uv[1], uv[2], uv[3], face.getAsJsonObject().get("texture").getAsString(), number(face, "rotation")));
            });
            // For example, "from" [4,0,4] with pivot [8,0,8] is stored as [-4,0,-4].
            elements.add(new Element(bone, vector(element, "from", 0).sub(pivot), vector(element, "to", 0).sub(pivot), number(element, "light_emission"), faces));
        }
    }

    /**
     * A missing or non-primitive value gives 0.
     */
    private static int number(JsonElement json, String key) {
        return json.getAsJsonObject().get(key) instanceof JsonPrimitive value ? value.getAsInt() : 0;
    }

    /**
     * The fallback fills all three components, so a missing "scale" becomes 1,1,1.
     */
    private static Vector3f vector(JsonElement json, String key, float fallback) {
        JsonArray array = json.getAsJsonObject().getAsJsonArray(key);
        return array == null ? new Vector3f(fallback) : new Vector3f(GSON.fromJson(array, float[].class));
    }

    public String getNamespace() {
        return namespace;
    }

    public Map<String, String> getTextures() {
        return textures;
    }

    public int getTextureWidth() {
        // Without "texture_size", both width and height default to 16.
        return json.get("texture_size") instanceof JsonArray size ? size.get(0).getAsInt() : 16;
    }

    public int getTextureHeight() {
        return json.get("texture_size") instanceof JsonArray size ? size.get(1).getAsInt() : 16;
    }

    public List<Element> getElements() {
        return elements;
    }

    public DisplayTransform getDisplayTransform(HumanoidArm arm) {
        // For example, `RIGHT` looks up "firstperson_righthand".
        String hand = "firstperson_" + arm.name().toLowerCase(Locale.ROOT) + "hand";
        if (!(json.get("display") instanceof JsonObject display) || !(display.get(hand) instanceof JsonObject transform)) {
            return null;
        }
        return new DisplayTransform(vector(transform, "translation", 0), vector(transform, "rotation", 0), vector(transform, "scale", 1));
    }

    public String getClip(String type) {
        // Returns null if there is no "animations" object or no string entry for the type.
        return json.get("animations") instanceof JsonObject clips && clips.get(type) instanceof JsonPrimitive clip ? clip.getAsString() : null;
    }

    public Pose getPose(HumanoidArm arm) {
        Map<String, ModelPart> parts = new HashMap<>();
        pivots.forEach((bone, pivot) -> {
            // The rest offset is the pivot minus the parent's pivot. For example, pivot [0,10,0]
            // under a parent at [0,4,0] gives [0,6,0]. Root bones have a null parent, fall back to
            // the origin and keep their absolute pivot.
            Vector3f rest = new Vector3f(pivot).sub(pivots.getOrDefault(parents.get(bone), new Vector3f()));
            ModelPart part = new ModelPart(Map.of());
            part.x = rest.x;
            part.y = rest.y;
            part.z = rest.z;
            parts.put(bone, part);
        });
        return new Pose(parts, parents);
    }

    public record Pose(Map<String, ModelPart> getParts, Map<String, String> getParentByBone) {
    }

    public record Element(String getBoneName, Vector3f getFrom, Vector3f getTo, int getLightEmission, EnumMap<Direction, Face> getFaces) {
    }

    public record Face(float getU0, float getV0, float getU1, float getV1, String getTextureRef, int getRotation) {
    }

    public record DisplayTransform(Vector3f getTranslation, Vector3f getRotation, Vector3f getScale) {
    }
}
