/*
 * Tracks when a player starts and stops sword blocking by hooking the other mod's blocking handler
 * and passing the player and hand to the compat helper. The start hook runs after the use handler
 * returns. The stop hook runs before the stop handler's own logic. Both hooks use require = 0, so
 * a missing method is skipped.
 */
package punchy.mixin.client;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

@Pseudo
@Mixin(targets = "fuzs.swordblockingmechanics.handler.SwordBlockingHandler", remap = false)
public class SwordBlockingMechanicsHandlerMixin {
	@SuppressWarnings("unused")

	@Inject(method = "onUseItem", at = @At("RETURN"), require = 0)
	private static void punchy$onSwordBlockingUseItem(
			Player player,
			Level level,
			InteractionHand interactionHand,
			CallbackInfoReturnable<Object> cir) {
		// Checked after the handler returned, so a start is recorded only when that same hand is
		// actively in use; an attempt using the other hand is ignored.
		if (player == null || !player.isUsingItem() || player.getUsedItemHand() != interactionHand) {
			return;
		}

		SwordBlockingMechanicsCompat.recordBlockingStart(player, interactionHand);
	}

	@SuppressWarnings("unused")

	@Inject(method = "onUseItemStop", at = @At("HEAD"), require = 0)
	private static void punchy$onSwordBlockingUseItemStop(
			LivingEntity livingEntity,
			ItemStack itemStack,
			InteractionHand interactionHand,
			int remainingUseDuration,
			CallbackInfoReturnable<Object> cir) {
		// Only players are tracked; any other living entity stopping use records nothing.
		if (!(livingEntity instanceof Player player)) {
			return;
		}

		SwordBlockingMechanicsCompat.recordBlockingStop(player, interactionHand);
	}
}
