/*
 * Counts ticks since the local player mounted the current horse-type vehicle, for a 30-tick mount
 * transition.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class HorseRidingStateMachine {
    private static final int MOUNT_TRANSITION_TICKS = 30;

    private Entity horse;
    private int mountTicks;

    public void tick(Minecraft client) {
        Entity vehicle = client.player == null ? null : client.player.getVehicle();
        if (!(vehicle instanceof AbstractHorse)) {
            vehicle = null;
        }
        // Mounting, dismounting or switching mounts restarts the count at 0, with no increment on
        // that tick.
        if (vehicle != horse) {
            horse = vehicle;
            mountTicks = 0;
            return;
        }
        mountTicks++;
    }

    public boolean isMountTransitionActive() {
        return horse != null && mountTicks < MOUNT_TRANSITION_TICKS;
    }

    public float getMountRenderTime(float partialTicks) {
        // Result is in seconds, capped at 1.5; for example, 10 ticks plus 0.5 partial gives 0.525.
        return Math.min(mountTicks + partialTicks, MOUNT_TRANSITION_TICKS) / 20.0f;
    }
}
