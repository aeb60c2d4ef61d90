/*
 * Turns presses of the inspect key binding into a one-shot flag that consume reads and clears.
 */
package punchy.client.state;

import net.minecraft.client.KeyMapping;

public final class InspectActionTracker {
    /**
     * Default key code 82, listed under the key.categories.punchy category.
     */
    public static final KeyMapping INSPECT_KEY = new KeyMapping("key.punchy.inspect", 82, "key.categories.punchy");

    private static boolean pending;

    private InspectActionTracker() {
    }

    public static void tick() {
        // Drains every queued click, so several presses before a tick become one pending inspect.
        while (INSPECT_KEY.consumeClick()) {
            pending = true;
        }
    }

    public static boolean consume() {
        boolean pressed = pending;
        pending = false;
        return pressed;
    }
}
