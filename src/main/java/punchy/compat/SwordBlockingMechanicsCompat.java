/*
 * Bridges to the sword blocking mod, detected by its mod id. When blocking starts, it resolves the
 * "sword_block" clip for the blocking hand and plays it on that hand's arm. When blocking stops,
 * it blends out only if the pose handler still plays that clip on the same arm, leaving any
 * animation started since untouched. The last started clip lives in a static field.
 */
package punchy.compat;

import fuzs.puzzleslib.api.event.v1.core.EventResult;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.state.CustomAnimationResolver;

public final class SwordBlockingMechanicsCompat {
    private static AnimationClip activeClip;

    public static boolean isAvailable() {
        return ModList.get().isLoaded("swordblockingmechanics");
    }

    public static Object getEventResultPass() {
        // Returned as Object, so the library's EventResult type is referenced only inside this
        // class.
        return EventResult.PASS;
    }

    public static void recordBlockingStart(Player player, InteractionHand hand) {
        Minecraft client = Minecraft.getInstance();
        activeClip = CustomAnimationResolver.resolveNamedOrTypeFallback(player.getItemInHand(hand), "sword_block",
                CustomAnimationResolver.findEntry(player.getItemInHand(hand), "sword_block"), client, hand).clip();
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(PunchyAnimationManager.getUseArm(client, hand));
        // Fixed speed 1.0 ignores the clip speed multiplier applied elsewhere, and this plays
        // directly rather than through AnimationIntentCoordinator.
        PunchyAnimationManager.POSE_HANDLER.play(activeClip, 1.0f, false, true);
    }

    public static void recordBlockingStop(Player player, InteractionHand hand) {
        // The ownership check needs both the same clip and the same arm for this hand.
        if (PunchyAnimationManager.POSE_HANDLER.isCurrentClipOwnedBy(activeClip, PunchyAnimationManager.getUseArm(Minecraft.getInstance(), hand))) {
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        }
    }
}
