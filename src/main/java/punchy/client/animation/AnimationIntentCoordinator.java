package punchy.client.animation;

public final class AnimationIntentCoordinator {
    public enum Source {
        SUSTAINED_USE(0),
        EQUIP(10),
        USE(20),
        ATTACK(30),
        DROP(40),
        CLOSE(50);

        private final int priority;

        Source(int priority) {
            this.priority = priority;
        }
    }

    private static Source pendingSource;
    private static Runnable pendingAction;

    private AnimationIntentCoordinator() {
    }

    public static void request(Source source, Runnable action) {
        if (source == null || action == null) {
            return;
        }
        if (pendingSource != null && pendingSource.priority >= source.priority) {
            return;
        }
        pendingSource = source;
        pendingAction = action;
    }

    public static void flush() {
        Runnable action = pendingAction;
        pendingSource = null;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }
}
