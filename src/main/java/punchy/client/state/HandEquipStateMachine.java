/*
 * Plays a two-phase equip animation when the item in either hand changes. The "hand_out" phase
 * resolves from the previous stack, then "hand_in" from the current one. Static state holds the
 * last seen stack per hand, the active hand and phase, and a tick countdown derived from clip
 * length and speed. When the countdown runs out, hand_out moves to hand_in and hand_in ends. A
 * change of player resets everything. Other systems can query the phase, abort it for an action,
 * or mark an opposite-hand shield use so that later clip starts are suppressed.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public final class HandEquipStateMachine {
    /**
     * Indexed by InteractionHand ordinal and compared each tick to detect changes.
     */
    private static final ItemStack[] lastStacks = {ItemStack.EMPTY, ItemStack.EMPTY};
    private static LocalPlayer lastPlayer;
    private static InteractionHand activeHand;
    private static String activeType;
    private static int phaseTicks;
    private static boolean oppositeShield;

    private HandEquipStateMachine() {
    }

    public static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        // This also fires when the player becomes null, clearing stale stacks. Because the stacks
        // reset to EMPTY, a new player already holding items triggers hand_out on the same tick.
        if (player != lastPlayer) {
            lastPlayer = player;
            lastStacks[0] = lastStacks[1] = ItemStack.EMPTY;
            end();
        }
        if (player == null) {
            return;
        }
        // The countdown only runs during a phase. hand_in resolves from the stack held at that
        // moment.
        if (activeType != null && --phaseTicks <= 0) {
            if ("hand_out".equals(activeType)) {
                start(client, activeHand, "hand_in", player.getItemInHand(activeHand));
            } else {
                end();
            }
        }
        // Both hands are checked each tick. If both change on the same tick, OFF_HAND comes second
        // and overwrites the active phase, so only one hand is tracked.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack old = lastStacks[hand.ordinal()];
            ItemStack stack = player.getItemInHand(hand);
            if (!ItemStack.isSameItemSameComponents(old, stack)) {
                lastStacks[hand.ordinal()] = stack;
                // A fresh change clears shield suppression so the new equip plays its clip.
                oppositeShield = false;
                // The old stack is passed so hand_out resolves the animation of the item being put
                // away.
                start(client, hand, "hand_out", old);
            }
        }
    }

    private static void start(Minecraft client, InteractionHand hand, String type, ItemStack stack) {
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type,
                CustomAnimationResolver.findEntry(stack, type), client, hand);
        AnimationClip clip = lookup.clip();
        float speed = clip == null ? 1.0f : PunchyAnimationManager.clipSpeedMultiplier(clip);
        activeHand = hand;
        activeType = type;
        // Ticks are clip length × 20 / speed, at least 1; for example, 0.5 at speed 2 gives 5
        // ticks. With no clip, the phase lasts one tick and still advances.
        phaseTicks = clip == null ? 1 : Math.max(1, Math.round(clip.getLength() * 20.0f / speed));
        // Phase state is already set at this point, so timing and queries proceed even when no
        // clip is requested.
        if (clip == null || oppositeShield) {
            return;
        }
        // The arm is fixed now; the lambda runs only if the coordinator grants the EQUIP request.
        HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.EQUIP, () -> {
            PunchyAnimationManager.setSourceHand(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            CustomAnimationResolver.applyLoopSpeed(lookup.entry());
            CustomAnimationResolver.playConfiguredClip(clip, lookup.entry(), speed, false, false);
        });
    }

    private static void end() {
        activeHand = null;
        activeType = null;
        oppositeShield = false;
    }

    public static boolean isEquipInProgress() {
        return activeType != null;
    }

    public static boolean shouldTreatHandOutActive() {
        return "hand_out".equals(activeType);
    }

    public static String getActiveType() {
        return activeType;
    }

    public static boolean abortEquipForAction(Minecraft client, InteractionHand hand) {
        // Only ends an equip in the same hand, and reports whether it did.
        if (activeHand != hand) {
            return false;
        }
        end();
        return true;
    }

    public static boolean prepareOppositeEquipForShieldUse(Minecraft client, InteractionHand hand) {
        // Needs an equip running in the other hand that is not yet marked; returns true only for
        // the first marking.
        if (activeType == null || activeHand == hand || oppositeShield) {
            return false;
        }
        // start checks this flag, so the hand_in phase that follows requests no clip. A hand_out
        // clip already requested is unaffected.
        oppositeShield = true;
        return true;
    }

    public static boolean isOppositeShieldEquipInProgress(InteractionHand hand) {
        return oppositeShield && activeType != null && activeHand != hand;
    }

    public static void cancelOffhandTransitionForPoseOverride(Player player) {
        // Only offhand equips are cancelled; the player argument is not read.
        if (activeHand == InteractionHand.OFF_HAND) {
            end();
        }
    }
}
