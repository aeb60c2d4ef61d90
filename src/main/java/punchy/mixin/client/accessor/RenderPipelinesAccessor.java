/*
 * Reaches a private shared pipeline snippet and the private registration method of
 * RenderPipelines. New pipelines can then reuse that snippet and be registered.
 */
package punchy.mixin.client.accessor;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderPipelines.class)
public interface RenderPipelinesAccessor {
	@Accessor("MATRICES_FOG_LIGHT_DIR_SNIPPET")
	static RenderPipeline.Snippet punchy$getMatricesFogLightDirSnippet() {
		// Mixin replaces this body; reaching the throw means the accessor was not applied.
		throw new AssertionError("Mixin accessor failed to apply");
	}

	@Invoker("register")
	static RenderPipeline punchy$register(RenderPipeline pipeline) {
		throw new AssertionError("Mixin invoker failed to apply");
	}
}
