/*
 * Global flag that callers force on or off; it stays at its last value until set again.
 */
package punchy.client.render;

public final class UseAnimationSuppressor {
    private static boolean forced;

    private UseAnimationSuppressor() {
    }

    public static void force(boolean value) {
        forced = value;
    }

    public static boolean isForced() {
        return forced;
    }
}
