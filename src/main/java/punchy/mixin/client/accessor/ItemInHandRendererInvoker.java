/*
 * Exposes two methods of the first-person item renderer, drawing the player's bare arm and drawing
 * a held map. This lets other code reuse them with its own pose stack and submit collector.
 */
package punchy.mixin.client.accessor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ItemInHandRenderer.class)
public interface ItemInHandRendererInvoker {
	/**
	 * side picks which arm is drawn; the progress values are the same ones the renderer uses for
	 * equipping and swinging.
	 */
	@Invoker("renderPlayerArm")
	void punchy$renderPlayerArm(
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			int combinedLight,
			float equipProgress,
			float swingProgress,
			HumanoidArm side);

	@Invoker("renderMap")
	void punchy$renderMap(
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			int combinedLight,
			ItemStack stack);
}
