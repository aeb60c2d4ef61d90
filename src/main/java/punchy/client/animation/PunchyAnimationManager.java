/*
 * Holds the clips loaded from resources, keyed by name, and two shared `PoseHandler`s that the
 * client ticks every tick. The helpers map a hand to an arm, prefer "_left" or "_right" variants
 * of a clip name for that arm, skip hands blacklisted in config, and track an arm set with
 * `setSourceHand`. The dual-handed checks report whether the running clip animates both arms.
 */
package punchy.client.animation;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;

public final class PunchyAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    public static final PoseHandler SWIM_HANDLER = new PoseHandler();

    private static Map<String, AnimationClip> clips = Map.of();
    private static HumanoidArm sourceArm;

    private PunchyAnimationManager() {
    }

    public static void reload(ResourceManager manager) {
        // The pack order from the resource manager is used to sort resources before parsing.
        List<String> packOrder = manager.listPacks().map(PackResources::packId).toList();
        List<Resource> resources = new ArrayList<>();
        manager.listResourceStacks("animations", id -> id.getPath().endsWith(".json")).values().forEach(resources::addAll);
        // Resources are parsed in pack order and `put` overwrites, so a clip name defined in
        // several packs ends up from the latest pack. A pack missing from the list sorts first
        // because `indexOf` returns -1.
        resources.sort(Comparator.comparingInt(resource -> packOrder.indexOf(resource.sourcePackId())));
        Map<String, AnimationClip> loaded = new HashMap<>();
        for (Resource resource : resources) {
            try (Reader reader = resource.openAsReader()) {
                for (AnimationClip clip : AnimationClip.parse(reader)) {
                    loaded.put(clip.getName(), clip);
                }
            } catch (IOException | RuntimeException e) {
            }
        }
        // The new map replaces the old one only after every file is read, so lookups during a
        // reload still see the previous clips.
        clips = loaded;
    }

    public static AnimationClip resolveCustomClip(String name) {
        return clips.get(name);
    }

    /**
     * For example, "swing" played with the right arm tries "swing_right" first, then "swing". With
     * no player or no hand, only the plain name is tried.
     */
    public static AnimationClip resolveHandedClip(String name, Minecraft client, InteractionHand hand) {
        HumanoidArm arm = getUseArm(client, hand);
        if (arm != null) {
            AnimationClip handed = resolveCustomClip(name + (arm == HumanoidArm.LEFT ? "_left" : "_right"));
            if (handed != null) {
                return handed;
            }
        }
        return resolveCustomClip(name);
    }

    public static AnimationClip resolveNamedClip(String name, Minecraft client, InteractionHand hand) {
        if (isHandBlacklisted(client, hand)) {
            return null;
        }
        return resolveHandedClip(name, client, hand);
    }

    /**
     * Returns 1 for every clip.
     */
    public static float clipSpeedMultiplier(AnimationClip clip) {
        return 1.0f;
    }

    /**
     * The main hand maps to the player's main arm and the off hand to the opposite arm. For
     * example, a left-handed player's `MAIN_HAND` is `LEFT`.
     */
    public static HumanoidArm getUseArm(Minecraft client, InteractionHand hand) {
        if (client.player == null || hand == null) {
            return null;
        }
        HumanoidArm mainArm = client.player.getMainArm();
        return hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
    }

    public static void setSourceHand(Minecraft client, InteractionHand hand) {
        sourceArm = getUseArm(client, hand);
    }

    public static void clearSourceHand() {
        sourceArm = null;
    }

    public static HumanoidArm getSourceArm() {
        return sourceArm;
    }

    /**
     * Matches the plain name or either arm-suffixed variant produced by `resolveHandedClip`.
     */
    public static boolean isClipNamed(AnimationClip clip, String name) {
        String clipName = clip.getName();
        return clipName.equals(name) || clipName.equals(name + "_left") || clipName.equals(name + "_right");
    }

    /**
     * Applies only to a playing clip with no active arm, since one bound to an arm drives just
     * that arm.
     */
    public static boolean isDualHandedActive() {
        PoseHandler handler = POSE_HANDLER;
        if (!handler.isPlaying() || handler.getActiveArm() != null) {
            return false;
        }
        return isDualHandedActive(Minecraft.getInstance(), handler.getCurrentClip(), handler.getCurrentTime());
    }

    public static boolean isDualHandedActive(Minecraft client, AnimationClip clip, float time) {
        if (POSE_HANDLER.isIgnoreDualHanded()) {
            return false;
        }
        return clip.animatesBothArms(time);
    }

    public static boolean isHandBlacklisted(Minecraft client, InteractionHand hand) {
        return PunchyConfig.isHandBlacklisted(client.player, hand);
    }
}
