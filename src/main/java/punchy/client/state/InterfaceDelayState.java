/*
 * Holds back a container screen while the current animation still has an "open_interface" timeline
 * effect ahead of the playhead. The queued screen opens on the first tick the delay no longer
 * applies. Only one screen is held; queuing again replaces it.
 */
package punchy.client.state;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

public final class InterfaceDelayState {
    private static Screen queued;

    public void tick(Minecraft client) {
        // Rechecked every tick; the screen opens once the playhead passes the last such effect or
        // the pose stops playing.
        if (queued == null || shouldDelay(queued)) {
            return;
        }
        Screen screen = queued;
        // Cleared before opening, so the screen is set only once.
        queued = null;
        client.setScreen(screen);
    }

    public static boolean shouldDelay(Screen screen) {
        PoseHandler pose = PunchyAnimationManager.POSE_HANDLER;
        // Non-container screens never wait, and nothing waits while no clip plays.
        if (!(screen instanceof AbstractContainerScreen<?>) || !pose.isPlaying()) {
            return false;
        }
        for (Map.Entry<Float, Set<String>> effect : pose.getCurrentClip().getTimelineEffects().entrySet()) {
            // Waits while any open_interface effect lies later than the current time; for example,
            // an effect at 0.4 with time 0.25 still delays.
            if (effect.getValue().contains("open_interface") && effect.getKey() > pose.getCurrentTime()) {
                return true;
            }
        }
        return false;
    }

    public static void queue(Screen screen) {
        queued = screen;
    }
}
