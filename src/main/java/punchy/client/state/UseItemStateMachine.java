/*
 * Plays use, drop, attack and container-close animations through AnimationIntentCoordinator. Each
 * tick drains the recorded uses and issues one request per entry. Each request resolves from a
 * stack copy captured earlier for that hand and trigger type, or from the item in hand when no
 * copy exists. Captured copies are cleared at the end of every tick, so a capture only affects
 * uses drained on the same tick.
 */
package punchy.client.state;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public final class UseItemStateMachine {
    /**
     * Keyed by List.of(hand, trigger type); one copy per pair, and the latest capture wins.
     */
    private static final Map<List<Object>, ItemStack> snapshots = new HashMap<>();

    public void tick(Minecraft client) {
        for (UseActionTracker.Use use : UseActionTracker.drain()) {
            ItemStack stack = snapshots.get(List.of(use.hand(), use.type()));
            // DROP_ITEM maps to the DROP source and every other type to USE. The clip type is the
            // lowercased enum name; for example, USE_ITEM_ON gives "use_item_on".
            play(use.type() == UseActionTracker.TriggerType.DROP_ITEM ? AnimationIntentCoordinator.Source.DROP : AnimationIntentCoordinator.Source.USE,
                    client, use.hand(), stack == null ? client.player.getItemInHand(use.hand()) : stack, use.type().name().toLowerCase(Locale.ROOT));
        }
        // Copies not matched by any drained use are discarded as well.
        snapshots.clear();
    }

    public static void capturePendingThrowableSnapshot(InteractionHand hand, ItemStack stack) {
        // Throwables are captured under the USE_ITEM trigger.
        capture(hand, UseActionTracker.TriggerType.USE_ITEM, stack);
    }

    public static void capturePendingBoneMealUseOnSnapshot(InteractionHand hand, ItemStack stack) {
        // Only bone meal is captured for use-on.
        if (stack.is(Items.BONE_MEAL)) {
            capture(hand, UseActionTracker.TriggerType.USE_ITEM_ON, stack);
        }
    }

    public static boolean hasPendingBoneMealUseOnSnapshot(InteractionHand hand) {
        // A null hand returns false before building a key.
        return hand != null && snapshots.containsKey(List.of(hand, UseActionTracker.TriggerType.USE_ITEM_ON));
    }

    public static void capturePendingDropSnapshot(InteractionHand hand, ItemStack stack) {
        capture(hand, UseActionTracker.TriggerType.DROP_ITEM, stack);
    }

    private static void capture(InteractionHand hand, UseActionTracker.TriggerType type, ItemStack stack) {
        // Empty stacks are not stored, so the tick falls back to the held item. The copy keeps
        // later changes to the held stack from altering the clip choice.
        if (!stack.isEmpty()) {
            snapshots.put(List.of(hand, type), stack.copy());
        }
    }

    public static void captureCloseAnimationCandidate(Minecraft client, InteractionHand hand, BlockHitResult hit) {
        // The close animation name is the entry's closeAnimation for "use_item_on" when set;
        // otherwise it is "close_container".
        PunchyTuningConfig.CustomAnimationEntry entry = client.player == null ? null
                : CustomAnimationResolver.findEntry(client.player.getItemInHand(hand), "use_item_on");
        ContainerCloseAnimationState.recordCandidate(client, hand,
                entry != null && entry.closeAnimation() != null ? entry.closeAnimation() : "close_container");
    }

    public static void queueCloseAnimation(Minecraft client, InteractionHand hand, String name) {
        play(AnimationIntentCoordinator.Source.CLOSE, client, hand, client.player.getItemInHand(hand), name);
    }

    static void play(AnimationIntentCoordinator.Source source, Minecraft client, InteractionHand hand, ItemStack stack, String type) {
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        AnimationClip clip = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type, entry, client, hand).clip();
        // Nothing is requested when no clip resolves or the hand is blacklisted.
        if (clip == null || PunchyAnimationManager.isHandBlacklisted(client, hand)) {
            return;
        }
        // The arm is null when the clip counts as dual-handed at time 0; otherwise it is the use
        // arm for this hand.
        HumanoidArm arm = PunchyAnimationManager.isDualHandedActive(client, clip, 0f) ? null : PunchyAnimationManager.getUseArm(client, hand);
        // The lambda runs only if the coordinator grants the request; clip, entry and arm are
        // fixed at request time.
        AnimationIntentCoordinator.request(source, () -> {
            CustomAnimationResolver.applyLoopSpeed(entry);
            PunchyAnimationManager.setSourceHand(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            CustomAnimationResolver.playConfiguredClip(clip, entry, PunchyAnimationManager.clipSpeedMultiplier(clip), false, false);
        });
    }
}
