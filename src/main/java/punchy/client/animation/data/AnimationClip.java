/*
 * Parses JSON animation files into immutable clips and samples them by time. Each clip holds
 * keyframe tracks per bone and per channel. parse walks the "animations" object and builds each
 * clip through parseClip, which reads channels via parseKeyframes and parseVector, collects a
 * timeline of effect names keyed by time, and works out the loop mode and the length. sample
 * interpolates linearly between the keys around a time, and animatesBothArms reports whether both
 * arm bones have a track covering that time. armBone and armOf map between HumanoidArm and the two
 * arm bone names.
 */
package punchy.client.animation.data;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.world.entity.HumanoidArm;

public final class AnimationClip {
    public static final String RIGHT_ARM = "right_arm";
    public static final String LEFT_ARM = "left_arm";

    private final String name;
    private final float length;
    private final boolean looping;
    private final boolean holdOnLastFrame;
    /**
     * Bone name, then channel name, then a time-sorted map of three-component vectors. A bone
     * whose value is an object is stored even when none of its channels survive, in which case its
     * channel map is empty.
     */
    private final Map<String, Map<String, NavigableMap<Float, float[]>>> bones;
    /**
     * Time to effect names in insertion order. parseClip builds it as a TreeMap, so iteration runs
     * by ascending time.
     */
    private final Map<Float, Set<String>> timelineEffects;

    private AnimationClip(String name, float length, boolean looping, boolean holdOnLastFrame,
                          Map<String, Map<String, NavigableMap<Float, float[]>>> bones, Map<Float, Set<String>> timelineEffects) {
        this.name = name;
        this.length = length;
        this.looping = looping;
        this.holdOnLastFrame = holdOnLastFrame;
        this.bones = bones;
        this.timelineEffects = timelineEffects;
    }

    /**
     * Returns an empty list when the root is not an object or lacks an "animations" object.
     * Entries whose value is not an object are skipped, and the remaining clips keep the JSON
     * object's order. Syntax errors from JsonParser propagate.
     */
    public static List<AnimationClip> parse(Reader reader) {
        List<AnimationClip> clips = new ArrayList<>();
        JsonElement root = JsonParser.parseReader(reader);
        if (!root.isJsonObject() || !(root.getAsJsonObject().get("animations") instanceof JsonObject animations)) {
            return clips;
        }
        for (Map.Entry<String, JsonElement> entry : animations.entrySet()) {
            if (entry.getValue() instanceof JsonObject json) {
                clips.add(parseClip(entry.getKey(), json));
            }
        }
        return clips;
    }

    private static AnimationClip parseClip(String key, JsonObject json) {
        Map<String, Map<String, NavigableMap<Float, float[]>>> bones = new HashMap<>();
        // The latest key time across all channels becomes the length when animation_length is
        // absent; keys at 0 and 0.5 give a length of 0.5.
        float lastKeyTime = 0f;
        if (json.get("bones") instanceof JsonObject bonesJson) {
            for (Map.Entry<String, JsonElement> bone : bonesJson.entrySet()) {
                if (!(bone.getValue() instanceof JsonObject channelsJson)) {
                    continue;
                }
                Map<String, NavigableMap<Float, float[]>> channels = new HashMap<>();
                for (Map.Entry<String, JsonElement> channel : channelsJson.entrySet()) {
                    NavigableMap<Float, float[]> keys = parseKeyframes(channel.getValue());
                    // parseKeyframes gives an empty map only for an empty keyframe object, because
                    // a non-object value always yields one key at 0.
                    if (!keys.isEmpty()) {
                        channels.put(channel.getKey(), keys);
                        lastKeyTime = Math.max(lastKeyTime, keys.lastKey());
                    }
                }
                bones.put(bone.getKey(), channels);
            }
        }
        Map<Float, Set<String>> timeline = new TreeMap<>();
        if (json.get("timeline") instanceof JsonObject timelineJson) {
            for (Map.Entry<String, JsonElement> entry : timelineJson.entrySet()) {
                // Keys are parsed as floats, so "1" and "1.0" share one set, and an unparsable key
                // lands at time 0.
                Set<String> effects = timeline.computeIfAbsent(parseFloat(entry.getKey()), time -> new LinkedHashSet<>());
                // A value that is neither an array nor a primitive, such as null or an object,
                // still leaves an empty set at that time.
                if (entry.getValue() instanceof JsonArray array) {
                    array.forEach(effect -> effects.add(effect.getAsString()));
                } else if (entry.getValue().isJsonPrimitive()) {
                    effects.add(entry.getValue().getAsString());
                }
            }
        }
        JsonElement loop = json.get("loop");
        // The loop value either is the string "hold_on_last_frame", which sets hold, or is a
        // boolean, which sets looping. The two cannot both be true, and any other value leaves
        // both false.
        boolean hold = loop instanceof JsonPrimitive primitive && "hold_on_last_frame".equals(primitive.getAsString());
        boolean looping = loop instanceof JsonPrimitive primitive && primitive.isBoolean() && primitive.getAsBoolean();
        // An explicit animation_length wins even when keys run past it. A value that getAsFloat
        // cannot read throws.
        float length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : lastKeyTime;
        return new AnimationClip(stripPrefix(key), length, looping, hold, bones, Collections.unmodifiableMap(timeline));
    }

    /**
     * Only a non-object value becomes a single key at time 0. In an object, each key is a time,
     * and keys that fail to parse all collapse to 0, with the later one replacing the earlier.
     */
    private static NavigableMap<Float, float[]> parseKeyframes(JsonElement json) {
        NavigableMap<Float, float[]> keys = new TreeMap<>();
        if (!(json instanceof JsonObject object)) {
            keys.put(0f, parseVector(json));
            return keys;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            keys.put(parseFloat(entry.getKey()), parseVector(entry.getValue()));
        }
        return keys;
    }

    private static float[] parseVector(JsonElement json) {
        if (json instanceof JsonObject object) {
            // A pre/post keyframe uses post and falls back to pre. Fields such as lerp_mode are
            // ignored, so sample interpolates these keys linearly like any other.
            return parseVector(object.has("post") ? object.get("post") : object.get("pre"));
        }
        JsonArray array = json.getAsJsonArray();
        // Each component is read with getAsString and then parsed, so numbers and numeric strings
        // both work and non-numeric text becomes 0. An array shorter than three throws, and extra
        // entries are ignored.
        return new float[]{parseFloat(array.get(0).getAsString()), parseFloat(array.get(1).getAsString()), parseFloat(array.get(2).getAsString())};
    }

    private static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Drops "animation." and the next dot-separated segment, so "animation.test.swing" becomes
     * "swing". With no further dot, "animation.swing" loses only the prefix and also gives
     * "swing". Keys without the prefix come back unchanged.
     */
    private static String stripPrefix(String key) {
        if (!key.startsWith("animation.")) {
            return key;
        }
        String rest = key.substring("animation.".length());
        int dot = rest.indexOf('.');
        return dot < 0 ? rest : rest.substring(dot + 1);
    }

    public static String armBone(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? LEFT_ARM : RIGHT_ARM;
    }

    /**
     * Any name other than the two arm bones, including null, gives null.
     */
    public static HumanoidArm armOf(String bone) {
        if (RIGHT_ARM.equals(bone)) {
            return HumanoidArm.RIGHT;
        }
        if (LEFT_ARM.equals(bone)) {
            return HumanoidArm.LEFT;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isHoldOnLastFrame() {
        return holdOnLastFrame;
    }

    public Map<Float, Set<String>> getTimelineEffects() {
        return timelineEffects;
    }

    /**
     * Includes bones whose channel map is empty.
     */
    public Set<String> getBoneNames() {
        return bones.keySet();
    }

    /**
     * Returns null when the bone or the channel is absent. Before the first key or after the last,
     * the nearest key is held. Between keys each component is interpolated linearly: keys 0 to
     * [0,0,0] and 0.5 to [-50,0,0] sampled at 0.2 give t = 0.4 and [-20,0,0]. Every result is a
     * new or cloned array, so callers may change it.
     */
    public float[] sample(String bone, String channel, float time) {
        Map<String, NavigableMap<Float, float[]>> channels = bones.get(bone);
        NavigableMap<Float, float[]> keys = channels == null ? null : channels.get(channel);
        if (keys == null) {
            return null;
        }
        Map.Entry<Float, float[]> before = keys.floorEntry(time);
        Map.Entry<Float, float[]> after = keys.ceilingEntry(time);
        // Stored channels are never empty, so when no floor entry exists a ceiling entry does.
        if (before == null) {
            return after.getValue().clone();
        }
        // An exact key hit returns the same key as floor and ceiling, and this branch avoids a
        // zero divisor.
        if (after == null || after.getKey().equals(before.getKey())) {
            return before.getValue().clone();
        }
        float t = (time - before.getKey()) / (after.getKey() - before.getKey());
        float[] from = before.getValue();
        float[] to = after.getValue();
        return new float[]{from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t, from[2] + (to[2] - from[2]) * t};
    }

    public boolean animatesBothArms(float time) {
        return animatesAt(RIGHT_ARM, time) && animatesAt(LEFT_ARM, time);
    }

    private boolean animatesAt(String bone, float time) {
        Map<String, NavigableMap<Float, float[]>> channels = bones.get(bone);
        if (channels == null) {
            return false;
        }
        for (NavigableMap<Float, float[]> keys : channels.values()) {
            // A single-key channel counts at any time as a static pose. Otherwise the time must
            // lie between the first and last key inclusive. A bone with no channels yields false.
            if (keys.size() == 1 || (keys.firstKey() <= time && time <= keys.lastKey())) {
                return true;
            }
        }
        return false;
    }
}
