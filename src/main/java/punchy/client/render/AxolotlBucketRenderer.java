/*
 * Draws a pre-baked item layer through the submit-node collector. When the layer asks for physics,
 * the layer is shifted against the local player's current velocity. The layer's quads, tint
 * layers, render type and foil type all arrive in one LayerData record. The shift sits between a
 * push and a pop of the pose stack, so it does not carry into later draws.
 */
package punchy.client.render;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

public final class AxolotlBucketRenderer implements SpecialModelRenderer<AxolotlBucketRenderer.LayerData> {
    /**
     * Single shared instance; the constructor is private, so all callers go through this field.
     */
    public static final AxolotlBucketRenderer INSTANCE = new AxolotlBucketRenderer();
    /**
     * Scale on velocity. For example, x motion of 0.2 becomes an x offset of -0.1, against the
     * direction of travel.
     */
    private static final float SWAY = 0.5f;

    private AxolotlBucketRenderer() {
    }

    @Override
    public void submit(LayerData data, ItemDisplayContext context, PoseStack poseStack, SubmitNodeCollector collector, int light,
                       int overlay, boolean foil, int outlineColor) {
        poseStack.pushPose();
        Minecraft client = Minecraft.getInstance();
        // Skipped when no player exists, because there is no motion to read.
        if (data.enablePhysics() && client.player != null) {
            Vec3 motion = client.player.getDeltaMovement();
            poseStack.translate((float) motion.x * -SWAY, (float) motion.y * -SWAY, (float) motion.z * -SWAY);
        }
        collector.submitItem(poseStack, context, light, overlay, outlineColor, data.tintLayers(), data.quads(), data.renderType(),
                data.foilType());
        poseStack.popPose();
    }

    public record LayerData(InteractionHand hand, RenderType renderType, ItemStackRenderState.FoilType foilType, int[] tintLayers,
                            List<BakedQuad> quads, boolean enablePhysics) {
    }
}
