// Stand-in for Minecraft's SpecialModelRenderer.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Lacks Minecraft's extractArgument and getExtents methods.
 */
public interface SpecialModelRenderer<T> {
    void submit(T data, ItemDisplayContext context, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay,
                boolean foil, int outlineColor);
}
