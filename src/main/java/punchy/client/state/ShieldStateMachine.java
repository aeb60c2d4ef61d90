/*
 * Drives the first-person shield pose. Each tick detects shield use; after use ends it keeps a
 * visual hold while the use key is held and the last shield hand still holds a shield. The
 * use_shield clip is requested through AnimationIntentCoordinator when use begins, when the hand
 * changes, or when the machine no longer owns the playing clip. Release or a blacklisted hand
 * stops the owned clip and clears all state. A running equip must be redirected or aborted first,
 * otherwise the tick waits.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public class ShieldStateMachine {
    private boolean wasUsing;
    private AnimationClip activeClip;
    private HumanoidArm activeArm;
    private InteractionHand activeHand;
    /**
     * Hand of the most recent shield use, kept so visual hold and release still know the hand
     * after use stops.
     */
    private InteractionHand lastShieldHand;

    public void tick(Minecraft client) {
        if (client == null || client.player == null) {
            return;
        }
        ItemStack usingStack = client.player.getUseItem();
        boolean isShield = usingStack.getItem() instanceof ShieldItem;
        // When no item is in use, usedHand falls back to lastShieldHand.
        InteractionHand usedHand = client.player.isUsingItem() ? client.player.getUsedItemHand() : lastShieldHand;
        boolean visualHold = false;
        boolean usingShield = client.player.isUsingItem() && isShield;
        if (usingShield) {
            lastShieldHand = usedHand;
        } else if (wasUsing && shouldKeepShieldVisualHold(client)) {
            usedHand = lastShieldHand;
            usingShield = true;
            visualHold = true;
        }

        // A blacklisted hand stops the owned clip and wipes all state, including lastShieldHand.
        if (usingShield && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            trace("blacklisted-stop", client, usedHand);
            stopOwnedShield();
            clearState();
            return;
        }

        // Tries three options in order: prepare the opposite-hand equip, accept one already
        // running, or abort the equip. If none works, the tick returns before wasUsing is updated.
        if (usingShield && !visualHold && HandEquipStateMachine.isEquipInProgress()) {
            boolean preparedOppositeEquip = HandEquipStateMachine.prepareOppositeEquipForShieldUse(client, usedHand);
            if (!preparedOppositeEquip
                    && !HandEquipStateMachine.isOppositeShieldEquipInProgress(usedHand)
                    && !HandEquipStateMachine.abortEquipForAction(client, usedHand)) {
                return;
            }
        }

        if (usingShield) {
            trace("active", client, usedHand);
            // Replays on the rising edge, on a hand change, or when the handler no longer plays
            // this machine's clip on its arm.
            if (!wasUsing || activeHand != usedHand || !ownsActiveShieldClip()) {
                playShield(client, usedHand);
            }
        } else if (wasUsing) {
            trace("release", client, lastShieldHand);
            stopOwnedShield();
            clearState();
        }
        wasUsing = usingShield;
    }

    private boolean shouldKeepShieldVisualHold(Minecraft client) {
        if (client == null || client.player == null || client.options == null || lastShieldHand == null) {
            return false;
        }
        if (!client.options.keyUse.isDown()) {
            return false;
        }
        ItemStack stack = client.player.getItemInHand(lastShieldHand);
        return stack != null && stack.getItem() instanceof ShieldItem;
    }

    /**
     * Uses the configured or type-fallback clip for the stack, then the handed "use_shield" clip;
     * if neither exists, nothing is requested.
     */
    private void playShield(Minecraft client, InteractionHand hand) {
        ItemStack stack = client.player.getItemInHand(hand);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "use_shield");
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, "use_shield", entry, client, hand);
        AnimationClip clip = lookup.clip();
        if (clip == null) {
            clip = PunchyAnimationManager.resolveHandedClip("use_shield", client, hand);
        }
        if (clip == null) {
            return;
        }
        AnimationClip resolvedClip = clip;
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive(client, resolvedClip, 0f);
        // A null arm is used when the clip is dual-handed at time 0.
        HumanoidArm arm = dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand);
        boolean hold = resolvedClip.isHoldOnLastFrame();
        final float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(resolvedClip);
        final PunchyTuningConfig.CustomAnimationEntry resolvedEntry = lookup.entry();
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
            trace("play-before", client, hand);
            PunchyAnimationManager.setSourceHand(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            // Loops unless the clip holds on its last frame.
            PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
            // While another arm's clip is playing, the direct handler play is used instead of the
            // configured-entry path.
            if (hasActiveOppositeHandAction(arm)) {
                PunchyAnimationManager.POSE_HANDLER.play(resolvedClip, speedMultiplier, true, hold);
            } else {
                CustomAnimationResolver.playConfiguredClip(resolvedClip, resolvedEntry, speedMultiplier, false, hold);
            }
            // Ownership is recorded inside the lambda, so it is set only if the coordinator runs
            // the request.
            activeClip = resolvedClip;
            activeArm = arm;
            activeHand = hand;
            trace("play-after", client, hand);
        });
    }

    /**
     * True only when the handler is playing a clip bound to a specific arm other than the shield
     * arm.
     */
    private boolean hasActiveOppositeHandAction(HumanoidArm shieldArm) {
        if (shieldArm == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        HumanoidArm currentArm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        return currentArm != null && currentArm != shieldArm;
    }

    private boolean ownsActiveShieldClip() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.isCurrentClipOwnedBy(activeClip, activeArm);
    }

    /**
     * Does nothing unless this machine owns the playing clip. Otherwise it turns looping off,
     * stops with a blend-out, and clears the source hand.
     */
    private void stopOwnedShield() {
        if (!ownsActiveShieldClip()) {
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        PunchyAnimationManager.clearSourceHand();
    }

    private void clearState() {
        wasUsing = false;
        activeClip = null;
        activeArm = null;
        activeHand = null;
        lastShieldHand = null;
    }

    /**
     * The body is empty, so the trace calls have no effect.
     */
    private void trace(String event, Minecraft client, InteractionHand requestedHand) {
    }
}
