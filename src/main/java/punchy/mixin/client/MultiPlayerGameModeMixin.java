package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.UseActionTracker;
import punchy.client.state.UseItemStateMachine;

@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {
	/**
	 * Runs before vanilla handles the use, so the snapshot holds the stack as it was before the
	 * call could change it.
	 */
	@Inject(method = "useItem", at = @At("HEAD"))
	private void punchy$onUseItemHead(Player player, InteractionHand hand,
			CallbackInfoReturnable<InteractionResult> cir) {
		// A null player yields an empty stack instead of a NullPointerException.
		ItemStack stack = player == null ? ItemStack.EMPTY : player.getItemInHand(hand);
		UseItemStateMachine.capturePendingThrowableSnapshot(hand, stack);
	}

	@Inject(method = "useItemOn", at = @At("HEAD"))
	private void punchy$onUseItemOnHead(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
			CallbackInfoReturnable<InteractionResult> cir) {
		ItemStack stack = player != null && hand != null
				? player.getItemInHand(hand)
				: ItemStack.EMPTY;
		UseItemStateMachine.capturePendingBoneMealUseOnSnapshot(hand, stack);
		// This fallback is recorded at HEAD and is either promoted by recordUse or dropped by
		// discardFallbackForHand at RETURN.
		UseActionTracker.recordFallbackUse(hand,
				UseActionTracker.TriggerType.USE_ITEM_ON,
				hit);
		UseItemStateMachine.captureCloseAnimationCandidate(
				Minecraft.getInstance(),
				hand,
				hit);
	}

	@Inject(method = "useItemOn", at = @At("RETURN"))
	private void punchy$onUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
			CallbackInfoReturnable<InteractionResult> cir) {
		InteractionResult result = cir.getReturnValue();
		boolean tracked = this.shouldTrackUse(result);
		if (tracked) {
			UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.USE_ITEM_ON, hit);
		} else if (UseItemStateMachine.hasPendingBoneMealUseOnSnapshot(hand)
				|| this.isBoneMealUse(player, hand)) {
			UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.USE_ITEM_ON, hit);
		} else {
			// Drops the HEAD fallback so an unconsumed use is not counted later.
			UseActionTracker.discardFallbackForHand(hand);
		}
	}

	@Inject(method = "useItem", at = @At("RETURN"))
	private void punchy$onUseItem(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
		InteractionResult result = cir.getReturnValue();
		boolean tracked = this.shouldTrackUse(result);
		if (tracked) {
			UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.USE_ITEM);
		} else {
			// Clears any fallback left for this hand so it is not later taken as a use.
			UseActionTracker.discardFallbackForHand(hand);
		}
	}

	@Inject(method = "interact", at = @At("RETURN"))
	private void punchy$onInteract(Player player, Entity entity, InteractionHand hand,
			CallbackInfoReturnable<InteractionResult> cir) {
		InteractionResult result = cir.getReturnValue();
		boolean tracked = this.shouldTrackUse(result);
		// Entity interactions record only on success and leave fallbacks untouched.
		if (tracked) {
			UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.INTERACT);
		}
	}

	@Inject(method = "interactAt", at = @At("RETURN"))
	private void punchy$onInteractAt(Player player, Entity entity, EntityHitResult hit, InteractionHand hand,
			CallbackInfoReturnable<InteractionResult> cir) {
		InteractionResult result = cir.getReturnValue();
		boolean tracked = this.shouldTrackUse(result);
		if (tracked) {
			UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.INTERACT_AT);
		}
	}

	/**
	 * A null result counts as not consumed.
	 */
	private boolean shouldTrackUse(InteractionResult result) {
		return result != null && result.consumesAction();
	}

	private boolean isBoneMealUse(Player player, InteractionHand hand) {
		if (player == null || hand == null) {
			return false;
		}

		ItemStack stack = player.getItemInHand(hand);
		return stack != null && stack.is(Items.BONE_MEAL);
	}
}
