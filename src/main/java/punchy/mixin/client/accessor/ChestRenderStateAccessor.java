/*
 * Adds setters for a chest render state's open and angle fields, so lid values can be written
 * directly.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.renderer.blockentity.state.ChestRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChestRenderState.class)
public interface ChestRenderStateAccessor {
	@Accessor("open")
	void punchy$setOpen(float open);

	@Accessor("angle")
	void punchy$setAngle(float angle);
}
