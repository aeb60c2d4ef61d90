/*
 * Adds a light value to Minecraft's MinecartRenderState, exposed through MinecartLightState; it
 * stays -1 until ItemInHandRendererMixin stores the hand's light before drawing an in-hand
 * minecart.
 */
package punchy.mixin.client;

import net.minecraft.client.renderer.entity.state.MinecartRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import punchy.client.render.MinecartLightState;

@Mixin(MinecartRenderState.class)
public class MinecartRenderStateMixin implements MinecartLightState {
	@Unique private int punchy$light = -1;

	public int punchy$getLight() {
		return punchy$light;
	}

	public void punchy$setLight(int value) {
		punchy$light = value;
	}
}
