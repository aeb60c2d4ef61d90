package punchy.client.render;

// While forced, item models resolve as if their item were not in use.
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
