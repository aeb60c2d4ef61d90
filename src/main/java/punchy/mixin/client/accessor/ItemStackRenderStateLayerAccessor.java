/*
 * Exposes the fields of an item layer's render state. Code outside that class can then read what
 * the layer would draw and how it is lit and transformed. Only the transform can also be written.
 */
package punchy.mixin.client.accessor;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface ItemStackRenderStateLayerAccessor {
	@Accessor("renderType")
	RenderType punchy$getRenderType();

	@Accessor("foilType")
	ItemStackRenderState.FoilType punchy$getFoilType();

	@Accessor("quads")
	List<BakedQuad> punchy$getQuads();

	/**
	 * The field's array itself is returned, so writing into it changes the layer's tints.
	 */
	@Accessor("tintLayers")
	int[] punchy$getTintLayers();

	@Accessor("transform")
	ItemTransform punchy$getTransform();

	/**
	 * Replaces the layer's transform; all other exposed fields are read-only here.
	 */
	@Accessor("transform")
	void punchy$setTransform(ItemTransform transform);

	@Accessor("usesBlockLight")
	boolean punchy$usesBlockLight();

	@Accessor("particleIcon")
	TextureAtlasSprite punchy$getParticleIcon();

	/**
	 * The extents are obtained only by calling get() on the returned supplier.
	 */
	@Accessor("extents")
	Supplier<Vector3fc[]> punchy$getExtents();
}
