/*
 * Changes first-person hand rendering in three places. After renderArmWithItem pushes its pose,
 * the arm is moved by the pose and swim animation handlers, and an empty off hand that is posed
 * gets its arm drawn. After renderPlayerArm, a mud texture for the current mud stage is drawn over
 * the arm. The item draw inside renderArmWithItem is replaced: boat and minecart items are drawn
 * as real entity renderings, and other items first try the custom model renderer, then fall back
 * to a plain item model submit.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MinecartItem;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.BoatInHandContext;
import punchy.client.render.BoatLidState;
import punchy.client.render.CameraAnimationState;
import punchy.client.render.CustomItemModelRenderer;
import punchy.client.render.MinecartInHandContext;
import punchy.client.render.MinecartLightState;
import punchy.client.render.ToolTuning;
import punchy.client.state.MudStateMachine;
import punchy.mixin.client.accessor.ItemInHandRendererInvoker;

@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {
	/**
	 * Caches render states per entity renderer, keyed by identity, so each renderer's state object
	 * is created once and reused on every later frame. The map is static, shared by all
	 * ItemInHandRenderer instances, and only grows.
	 */
	@Unique
	private static final Map<Object, Object> punchy$states = new IdentityHashMap<>();

	/**
	 * Runs right after pushPose, so these translations and rotations go into the pose pushed for
	 * this arm and are popped together with it.
	 */
	@Inject(method = "renderArmWithItem", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER))
	private void punchy$poseArm(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand, float swingProgress, ItemStack stack,
			float equipProgress, PoseStack poseStack, SubmitNodeCollector collector, int light, CallbackInfo ci) {
		// The arm returned by getUseArm decides which bone name both handlers are sampled with.
		HumanoidArm arm = PunchyAnimationManager.getUseArm(Minecraft.getInstance(), hand);
		String bone = AnimationClip.armBone(arm);
		boolean posed = false;
		// Order matters: the swim handler's offset and rotation are applied on top of the pose
		// handler's, in the frame the pose handler left.
		for (PoseHandler handler : List.of(PunchyAnimationManager.POSE_HANDLER, PunchyAnimationManager.SWIM_HANDLER)) {
			Vector3f offset = CameraAnimationState.offset(handler, bone);
			poseStack.translate(offset.x, offset.y, offset.z);
			poseStack.mulPose(CameraAnimationState.rotation(handler, bone));
			// posed becomes true if either handler has a position for the bone, even when the
			// other handler has none.
			posed |= handler.samplePosition(bone) != null;
		}
		// Vanilla draws the bare arm only for an empty main hand, so a posed empty off hand needs
		// its arm drawn here through the invoker.
		if (posed && stack.isEmpty() && hand == InteractionHand.OFF_HAND) {
			((ItemInHandRendererInvoker) this).punchy$renderPlayerArm(poseStack, collector, light, equipProgress, swingProgress, arm);
		}
	}

	/**
	 * TAIL places the mud overlay after the normal arm, so it is drawn over it.
	 */
	@Inject(method = "renderPlayerArm", at = @At("TAIL"))
	private void punchy$renderMud(PoseStack poseStack, SubmitNodeCollector collector, int light, float equipProgress, float swingProgress,
			HumanoidArm side, CallbackInfo ci) {
		int stage = MudStateMachine.getStageForArm(side);
		// Stage 0 means no mud. Any other stage picks textures/mud_<stage>.png in the punchy
		// namespace; for example, stage 2 uses mud_2.png.
		if (stage == 0) {
			return;
		}
		Identifier texture = Identifier.fromNamespaceAndPath("punchy", "textures/mud_" + stage + ".png");
		// The local player's renderer draws the hand again with the mud texture, using the same
		// pose stack and light as the arm that was just drawn.
		var avatar = Minecraft.getInstance().getEntityRenderDispatcher().getPlayerRenderer(Minecraft.getInstance().player);
		if (side == HumanoidArm.RIGHT) {
			avatar.renderRightHand(poseStack, collector, light, texture, false);
		} else {
			avatar.renderLeftHand(poseStack, collector, light, texture, false);
		}
	}

	/**
	 * Replaces the single renderItem call. The trailing player and partialTicks parameters are
	 * arguments of the enclosing method, which Mixin passes to the redirect handler.
	 */
	@Redirect(method = "renderArmWithItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V"))
	private void punchy$renderItem(ItemInHandRenderer renderer, LivingEntity entity, ItemStack stack, ItemDisplayContext context,
			PoseStack poseStack, SubmitNodeCollector collector, int light, AbstractClientPlayer player, float partialTicks) {
		// Only the first-person left-hand context counts as the left arm; every other context maps
		// to the right arm.
		HumanoidArm arm = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
		Item item = stack.getItem();
		// A temporary boat or minecart entity of the item's type is created in the holder's level
		// on each call, only to feed the entity renderer; nothing here adds it to the world. If
		// create returns null, drawing falls through to the item paths below.
		Object held = item instanceof BoatItem boat ? boat.entityType.create(entity.level())
				: item instanceof MinecartItem cart ? cart.entityType.create(entity.level()) : null;
		if (held != null) {
			// The profile is resolved as off-hand when the drawn arm differs from the player's
			// main arm; with no profile, the minecart's TNT offset is 0.
			ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, null, arm != player.getMainArm());
			// These context flags stay set only around this entity draw and are switched off right
			// after submit, so they do not apply to other renders.
			BoatInHandContext.setActive(item instanceof BoatItem);
			MinecartInHandContext.set(item instanceof MinecartItem, profile == null ? 0 : profile.tntOffset);
			EntityRenderer<Object, Object> entityRenderer = (EntityRenderer<Object, Object>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(held);
			// One state per renderer is refilled by extractRenderState on every call, so the light
			// values written below overwrite those from the previous frame.
			Object state = punchy$states.computeIfAbsent(entityRenderer, key -> entityRenderer.createRenderState());
			entityRenderer.extractRenderState(held, state, partialTicks);
			// The in-hand light is stored on the state through the mixin interfaces; for minecarts
			// it also overwrites the vanilla lightCoords.
			if (state instanceof BoatLidState lid) {
				lid.punchy$setLight(light);
			}
			if (state instanceof MinecartLightState lit) {
				lit.punchy$setLight(light);
				((MinecartRenderState) state).lightCoords = light;
			}
			entityRenderer.submit(state, poseStack, collector, new CameraRenderState());
			BoatInHandContext.setActive(false);
			MinecartInHandContext.set(false, 0);
			return;
		}
		// Custom models are tried only for the local player. A true result means the item was
		// drawn, so vanilla drawing is skipped.
		if (entity instanceof LocalPlayer local && CustomItemModelRenderer.tryRender(stack, local, arm, poseStack, collector, light, partialTicks)) {
			return;
		}
		// Plain fallback: resolve this stack's model for the display context and entity, then
		// submit it with no overlay.
		ItemStackRenderState state = new ItemStackRenderState();
		Minecraft.getInstance().getItemModelResolver().updateForLiving(state, stack, context, entity);
		state.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
	}
}
