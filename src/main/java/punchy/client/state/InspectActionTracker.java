package punchy.client.state;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class InspectActionTracker {
    public static final KeyMapping INSPECT_KEY = new KeyMapping("key.punchy.inspect", 82, "key.categories.punchy");

    private static boolean pending;

    private InspectActionTracker() {
    }

    public static void tick(Minecraft client) {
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
