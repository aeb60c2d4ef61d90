/*
 * Global on/off flag for a boat-in-hand render context; whatever sets it must also clear it.
 */
package punchy.client.render;

public final class BoatInHandContext {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
