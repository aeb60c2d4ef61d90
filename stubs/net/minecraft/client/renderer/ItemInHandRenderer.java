// Stand-in for Minecraft's ItemInHandRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
                                  float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack,
                                  SubmitNodeCollector collector, int light) {
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        poseStack.pushPose();
        if (stack.isEmpty()) {
            if (hand == InteractionHand.MAIN_HAND) {
                renderPlayerArm(poseStack, collector, light, equipProgress, swingProgress, arm);
            }
        } else {
            // Places the item at a fixed offset lowered by equip progress, with none of
            // Minecraft's swing, use or special-item handling.
            poseStack.translate(arm == HumanoidArm.RIGHT ? 0.56f : -0.56f, -0.52f + equipProgress * -0.6f, -0.72f);
            renderItem(player, stack, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, collector, light);
        }
        poseStack.popPose();
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                           SubmitNodeCollector collector, int light) {
        ItemStackRenderState state = new ItemStackRenderState();
        Minecraft.getInstance().getItemModelResolver().updateForTopItem(state, stack, context, entity.level(), entity, 0);
        state.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
    }

    private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector collector, int light, float equipProgress,
                                 float swingProgress, HumanoidArm side) {
        // Submits a bare arm entry with no model or arm pose, unlike Minecraft's player-arm
        // rendering.
        collector.submitModel(null, side, poseStack, new RenderType("player_arm", null), light, OverlayTexture.NO_OVERLAY, -1, null);
    }

    private void renderMap(PoseStack poseStack, SubmitNodeCollector collector, int light, ItemStack stack) {
        collector.submitModel(null, stack, poseStack, new RenderType("map", null), light, OverlayTexture.NO_OVERLAY, -1, null);
    }
}
