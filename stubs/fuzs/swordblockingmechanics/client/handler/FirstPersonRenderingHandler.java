// Stand-in for Sword Blocking Mechanics' FirstPersonRenderingHandler.
package fuzs.swordblockingmechanics.client.handler;

import com.mojang.blaze3d.vertex.PoseStack;

import fuzs.puzzleslib.api.event.v1.core.EventResult;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class FirstPersonRenderingHandler {
    public static EventResult onRenderBothHands(ItemInHandRenderer renderer, InteractionHand hand, AbstractClientPlayer player,
            HumanoidArm arm, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, int light,
            float partialTick, float pitch, float swing, float equip, float extra) {
        if (player.getUseItem() != stack) {
            return EventResult.PASS;
        }
        poseStack.pushPose();
        poseStack.translate(0.0f, 0.1f, 0.1f);
        collector.submitModel(null, stack, poseStack, null, light, 0, -1, null);
        poseStack.popPose();
        return EventResult.INTERRUPT;
    }
}
