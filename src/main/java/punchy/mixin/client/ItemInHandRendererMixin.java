package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MinecartItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import punchy.client.render.BoatInHandContext;
import punchy.client.render.BoatLidState;
import punchy.client.render.CustomItemModelRenderer;
import punchy.client.render.MinecartInHandContext;
import punchy.client.render.MinecartLightState;
import punchy.client.render.ToolTuning;

@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {
	@Unique
	private static final Map<Object, Object> punchy$states = new IdentityHashMap<>();

	@Redirect(method = "renderArmWithItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V"))
	private void punchy$renderItem(ItemInHandRenderer renderer, LivingEntity entity, ItemStack stack, ItemDisplayContext context,
			PoseStack poseStack, SubmitNodeCollector collector, int light, AbstractClientPlayer player, float partialTicks) {
		HumanoidArm arm = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
		Item item = stack.getItem();
		Object held = item instanceof BoatItem boat ? boat.entityType.create(entity.level())
				: item instanceof MinecartItem cart ? cart.entityType.create(entity.level()) : null;
		if (held != null) {
			ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, null, arm != player.getMainArm());
			BoatInHandContext.setActive(item instanceof BoatItem);
			MinecartInHandContext.set(item instanceof MinecartItem, profile == null ? 0 : profile.tntOffset);
			EntityRenderer<Object, Object> entityRenderer = (EntityRenderer<Object, Object>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(held);
			Object state = punchy$states.computeIfAbsent(entityRenderer, key -> entityRenderer.createRenderState());
			entityRenderer.extractRenderState(held, state, partialTicks);
			if (state instanceof BoatLidState lid) {
				lid.punchy$setLight(light);
			}
			if (state instanceof MinecartLightState lit) {
				lit.punchy$setLight(light);
			}
			entityRenderer.submit(state, poseStack, collector, new CameraRenderState());
			BoatInHandContext.setActive(false);
			MinecartInHandContext.set(false, 0);
			return;
		}
		if (entity instanceof LocalPlayer local && CustomItemModelRenderer.tryRender(stack, local, arm, poseStack, collector, light, partialTicks)) {
			return;
		}
		renderer.renderItem(entity, stack, context, poseStack, collector, light);
	}
}
