/*
 * Computes a lid target from falling speed and eases a lid value toward it over elapsed time.
 */
package punchy.client.render;

import net.minecraft.world.entity.Entity;

public final class InHandLidPhysics {
    private InHandLidPhysics() {
    }

    public static float computeFallTarget(Entity player) {
        // The target is 0 on the ground. Otherwise it is the downward speed doubled and clamped to
        // [0, 1]; for example, y motion of -0.3 gives 0.6.
        return player.onGround() ? 0 : Math.max(0, Math.min(1, (float) -player.getDeltaMovement().y * 2));
    }

    public static float updateLid(float current, float target, long lastNanos, long nowNanos) {
        // The blend fraction is elapsed time over 100 ms, capped at 1. A lastNanos of 0 uses a
        // fixed 1/6; for example, 50 ms elapsed moves the value halfway to the target.
        return current + (target - current) * Math.min(1, lastNanos == 0 ? 1 / 6f : (nowNanos - lastNanos) / 1e8f);
    }
}
