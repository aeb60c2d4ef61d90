/*
 * Exposes the minecart renderer's method for submitting a minecart's contained block. Code outside
 * the renderer can then draw a given block state through the renderer's own path.
 */
package punchy.mixin.client.accessor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractMinecartRenderer;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractMinecartRenderer.class)
public interface AbstractMinecartRendererAccessor {
	/**
	 * The arguments are forwarded in order; combinedLight is the packed light value the renderer's
	 * own call would pass.
	 */
	@Invoker("submitMinecartContents")
	void punchy$submitMinecartContents(
			MinecartRenderState renderState,
			BlockState contentState,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			int combinedLight);
}
