/*
 * Resolves which animation clip to play for an item and an animation type. A clip named in the
 * item's custom animation entry comes first; otherwise the handed default clip for the type is
 * used. It also applies an entry's loop speed and blend-in choice to the shared pose handler.
 * Equip, use and block playback all share this path.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public final class CustomAnimationResolver {
    private CustomAnimationResolver() {
    }

    public static PunchyTuningConfig.CustomAnimationEntry findEntry(ItemStack stack, String type) {
        return PunchyTuningConfig.findCustomAnimation(stack, type);
    }

    public static ClipLookup resolveNamedOrTypeFallback(ItemStack stack, String type, PunchyTuningConfig.CustomAnimationEntry entry,
                                                        Minecraft client, InteractionHand hand) {
        // The named clip is used only when the entry names one and that name resolves. The entry
        // is returned either way, so its other settings still apply.
        if (entry != null && entry.clip() != null) {
            AnimationClip named = PunchyAnimationManager.resolveCustomClip(entry.clip());
            if (named != null) {
                return new ClipLookup(named, entry);
            }
        }
        // The clip here can be null when nothing resolves; callers check for that.
        return new ClipLookup(PunchyAnimationManager.resolveHandedClip(type, client, hand), entry);
    }

    public static boolean shouldSkipBlendIn(PunchyTuningConfig.CustomAnimationEntry entry) {
        // A null entry never skips blend-in.
        return entry != null && entry.skipBlendIn();
    }

    public static void applyLoopSpeed(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null || entry.loopSpeed() == null) {
            // Resets to speed 1, so a previous entry's loop speed does not carry into a clip
            // without one.
            PunchyAnimationManager.POSE_HANDLER.setLoopSpeedParams(1.0f, 0.0f);
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setLoopSpeedParams(entry.loopSpeed(), 0.0f);
    }

    public static void playConfiguredClip(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry, float speed,
                                          boolean skipBlendIn, boolean hold) {
        // Either the caller's flag or the entry's setting is enough to skip blend-in.
        PunchyAnimationManager.POSE_HANDLER.play(clip, speed, skipBlendIn || shouldSkipBlendIn(entry), hold);
    }

    public record ClipLookup(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry) {
    }
}
