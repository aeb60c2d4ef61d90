/*
 * Keeps at most one pending animation action and settles competing requests by the declaration
 * order of `Source`, where later constants win. `flush`, called once per client tick, runs the
 * winner and clears the slot.
 */
package punchy.client.animation;

public final class AnimationIntentCoordinator {
    public enum Source {
        SUSTAINED_USE,
        EQUIP,
        USE,
        ATTACK,
        DROP,
        CLOSE
    }

    private static Source pendingSource;
    private static Runnable pendingAction;

    private AnimationIntentCoordinator() {
    }

    /**
     * A request replaces the pending one only if its `Source` comes later in the enum; on a tie
     * the earlier request stays. For example, with `EQUIP` pending, `ATTACK` replaces it, and a
     * later `USE` is then dropped.
     */
    public static void request(Source source, Runnable action) {
        if (pendingSource != null && pendingSource.compareTo(source) >= 0) {
            return;
        }
        pendingSource = source;
        pendingAction = action;
    }

    /**
     * The slot is cleared before the action runs. If the action calls `request` itself, that
     * request waits for the next flush and is not lost.
     */
    public static void flush() {
        Runnable action = pendingAction;
        pendingSource = null;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }
}
