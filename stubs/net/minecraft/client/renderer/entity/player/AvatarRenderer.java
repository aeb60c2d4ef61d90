// Stand-in for Minecraft's AvatarRenderer.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class AvatarRenderer {
    /**
     * Passes a null model and ignores sleeveVisible; Minecraft's renders the arm and its sleeve.
     */
    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skinTexture, boolean sleeveVisible) {
        collector.submitModel(null, null, poseStack, RenderTypes.entityTranslucent(skinTexture), light, 0, -1, null);
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skinTexture, boolean sleeveVisible) {
        collector.submitModel(null, null, poseStack, RenderTypes.entityTranslucent(skinTexture), light, 0, -1, null);
    }
}
