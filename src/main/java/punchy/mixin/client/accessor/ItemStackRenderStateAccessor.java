/*
 * Mixin accessor that exposes ItemStackRenderState's private activeLayerCount field and layers
 * array for reading.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
	@Accessor("activeLayerCount")
	int punchy$getActiveLayerCount();

	@Accessor("layers")
	ItemStackRenderState.LayerRenderState[] punchy$getLayers();
}
