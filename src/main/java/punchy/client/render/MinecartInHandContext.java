/*
 * Global flag plus a TNT offset for a minecart-in-hand context; set always replaces both together.
 */
package punchy.client.render;

public final class MinecartInHandContext {
    private static boolean active;
    private static float tntOffset;

    public static boolean isActive() {
        return active;
    }

    public static float getTntOffset() {
        return tntOffset;
    }

    public static void set(boolean value, float offset) {
        active = value;
        tntOffset = offset;
    }
}
