/*
 * Exposes the boat renderer's model method, so code holding an AbstractBoatRenderer cast to this
 * interface can get the model for a BoatRenderState.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractBoatRenderer.class)
public interface AbstractBoatRendererAccessor {
	@Invoker("model")
	EntityModel<BoatRenderState> punchy$invokeModel();
}
