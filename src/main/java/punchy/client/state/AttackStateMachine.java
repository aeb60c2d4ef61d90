/*
 * Each tick takes at most one pending attack clip name and plays it for the main hand under the
 * ATTACK source.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

import punchy.client.animation.AnimationIntentCoordinator;

public final class AttackStateMachine {
    public void tick(Minecraft client) {
        String type = AttackActionTracker.consume();
        // The name is already consumed before this check, so an attack recorded while no player
        // exists is dropped.
        if (type != null && client.player != null) {
            UseItemStateMachine.play(AnimationIntentCoordinator.Source.ATTACK, client, InteractionHand.MAIN_HAND, client.player.getMainHandItem(), type);
        }
    }
}
