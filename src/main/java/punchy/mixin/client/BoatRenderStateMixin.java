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
	@Unique private int punchy$light = -1;

	public boolean punchy$isInHand() { return punchy$inHand; }
	public void punchy$setInHand(boolean v) { punchy$inHand = v; }
	public boolean punchy$isLidApplied() { return punchy$lidApplied; }
	public void punchy$setLidApplied(boolean v) { punchy$lidApplied = v; }
	public float punchy$getLidOpen() { return punchy$lidOpen; }
	public void punchy$setLidOpen(float v) { punchy$lidOpen = v; }
	public long punchy$getLidLastUpdateNanos() { return punchy$lidNanos; }
	public void punchy$setLidLastUpdateNanos(long v) { punchy$lidNanos = v; }
	public int punchy$getLight() { return punchy$light; }
	public void punchy$setLight(int v) { punchy$light = v; }
}
