/*
 * Short-circuits another mod's first-person hand rendering handler, which is named only by string
 * so this mod still loads when that mod is absent. At the handler's start it asks the compat
 * helper whether the other mod is available and for a pass result. When both are there, that
 * result is returned at once and the handler body is skipped. With require = 0, a signature that
 * does not match leaves loading unaffected.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

@Pseudo
@Mixin(targets = "fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler", remap = false)
public class SwordBlockingMechanicsFirstPersonRenderMixin {
	/**
	 * Runs at the handler's head with every original argument; none of them are read, only the
	 * callback is used.
	 */
	@SuppressWarnings("unused")

	@Inject(method = "onRenderBothHands(Lnet/minecraft/client/renderer/ItemInHandRenderer;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/world/entity/HumanoidArm;Lnet/minecraft/world/item/ItemStack;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;IFFFFF)Lfuzs/puzzleslib/api/event/v1/core/EventResult;", at = @At("HEAD"), cancellable = true, require = 0)
	private static void punchy$disableSwordBlockingFirstPersonRender(
			ItemInHandRenderer itemInHandRenderer,
			InteractionHand interactionHand,
			AbstractClientPlayer player,
			HumanoidArm humanoidArm,
			ItemStack itemStack,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			int combinedLight,
			float partialTick,
			float interpolatedPitch,
			float swingProgress,
			float equipProgress,
			float extra,
			CallbackInfoReturnable<Object> cir) {
		// Without the compat helper reporting the other mod, the handler runs unchanged.
		if (!SwordBlockingMechanicsCompat.isAvailable()) {
			return;
		}

		// Held as Object so this class needs no compile-time reference to the event result type
		// named in the descriptor; a null result leaves the handler running normally.
		Object pass = SwordBlockingMechanicsCompat.getEventResultPass();
		if (pass != null) {
			cir.setReturnValue(pass);
			cir.cancel();
		}
	}
}
