/*
 * Adds fields to Minecraft's BoatRenderState so that code holding the state through the
 * BoatLidState interface can store several values: whether the boat is drawn in hand, how far the
 * lid is open, the time of the last lid update in nanoseconds, whether the lid value was applied,
 * and a light value.
 */
package punchy.mixin.client;

import net.minecraft.client.renderer.entity.state.BoatRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import punchy.client.render.BoatLidState;

@Mixin(BoatRenderState.class)
public class BoatRenderStateMixin implements BoatLidState {
	@Unique private boolean punchy$inHand, punchy$lidApplied;
	@Unique private float punchy$lidOpen;
	@Unique private long punchy$lidNanos;
	/**
	 * -1 means no light has been set; ItemInHandRendererMixin stores the hand's light here before
	 * it submits an in-hand boat.
	 */
	@Unique private int punchy$light = -1;

	public boolean punchy$isInHand() {
		return punchy$inHand;
	}

	public void punchy$setInHand(boolean value) {
		punchy$inHand = value;
	}

	public boolean punchy$isLidApplied() {
		return punchy$lidApplied;
	}

	public void punchy$setLidApplied(boolean value) {
		punchy$lidApplied = value;
	}

	public float punchy$getLidOpen() {
		return punchy$lidOpen;
	}

	public void punchy$setLidOpen(float value) {
		punchy$lidOpen = value;
	}

	public long punchy$getLidLastUpdateNanos() {
		return punchy$lidNanos;
	}

	public void punchy$setLidLastUpdateNanos(long value) {
		punchy$lidNanos = value;
	}

	public int punchy$getLight() {
		return punchy$light;
	}

	public void punchy$setLight(int value) {
		punchy$light = value;
	}
}
