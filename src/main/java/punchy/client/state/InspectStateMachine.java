/*
 * Plays a custom "inspect" clip when an inspect action is pending. tick waits while an equip is in
 * progress, and because that check comes before InspectActionTracker.consume(), the tracker is not
 * consumed during an equip. It then forces the main-hand item animation type to "inspect" once and
 * looks for a configured clip on the main hand, then the offhand. The result is handed to
 * AnimationIntentCoordinator as a non-looping request.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public class InspectStateMachine {
    public void tick(Minecraft client) {
        if (client == null || client.player == null) {
            return;
        }
        if (HandEquipStateMachine.isEquipInProgress()) {
            return;
        }
        if (!InspectActionTracker.consume()) {
            return;
        }
        // Called before the clip lookup, so the forced type applies even when no custom clip is
        // found.
        ItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, "inspect");
        ClipSelection selection = resolveCustomClip(client, "inspect");
        if (selection.clip == null) {
            return;
        }
        playClip(client, selection);
    }

    /**
     * The arm comes from the selected hand's use arm and becomes null when the clip is dual-handed
     * at time 0. Values are copied into final locals for capture by the request lambda.
     */
    private void playClip(Minecraft client, ClipSelection selection) {
        AnimationClip clip = selection.clip;
        if (clip == null) {
            return;
        }
        HumanoidArm arm = selection.hand == null ? null : PunchyAnimationManager.getUseArm(client, selection.hand);
        if (PunchyAnimationManager.isDualHandedActive(client, clip, 0f)) {
            arm = null;
        }
        // Falls back to MAIN_HAND when the selection carries no hand.
        final InteractionHand hand = selection.hand == null ? InteractionHand.MAIN_HAND : selection.hand;
        final float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        final boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendIn(selection.entry);
        final PunchyTuningConfig.CustomAnimationEntry entry = selection.entry;
        final HumanoidArm requestedArm = arm;
        // The request is submitted under the SUSTAINED_USE source. Source hand, arm, looping and
        // playback are all set inside the lambda, so they change only when the coordinator runs
        // it.
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
            CustomAnimationResolver.applyLoopSpeed(entry);
            PunchyAnimationManager.setSourceHand(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(requestedArm);
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            CustomAnimationResolver.playConfiguredClip(clip, entry, speedMultiplier, skipBlendIn, false);
        });
    }

    /**
     * The main hand wins; the offhand is tried only when the main hand yields no clip.
     */
    private ClipSelection resolveCustomClip(Minecraft client, String type) {
        if (client == null || client.player == null) {
            return new ClipSelection(null, null, null);
        }
        ItemStack main = client.player.getMainHandItem();
        ClipSelection selection = resolveFromStack(client, main, InteractionHand.MAIN_HAND, type);
        if (selection.clip != null) {
            return selection;
        }
        ItemStack off = client.player.getOffhandItem();
        return resolveFromStack(client, off, InteractionHand.OFF_HAND, type);
    }

    /**
     * Empty and blacklisted stacks give an empty selection. The entry may be null while the lookup
     * still finds a clip through its fallback, and that null entry is passed on to the play call.
     */
    private ClipSelection resolveFromStack(Minecraft client, ItemStack stack, InteractionHand hand, String type) {
        if (stack == null || stack.isEmpty()) {
            return new ClipSelection(null, null, null);
        }
        if (PunchyConfig.isItemBlacklisted(stack)) {
            return new ClipSelection(null, null, null);
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type, entry, client, hand);
        if (lookup.clip() == null) {
            return new ClipSelection(null, null, null);
        }
        return new ClipSelection(lookup.clip(), hand, entry);
    }

    /**
     * clip, hand and entry are all null for an empty selection.
     */
    private record ClipSelection(AnimationClip clip, InteractionHand hand, PunchyTuningConfig.CustomAnimationEntry entry) {
    }
}
