/*
 * Queues item use and drop events per hand until UseItemStateMachine drains them once per tick.
 * Every new record for a hand first removes that hand's fallback entries, so a fallback survives
 * only while nothing later arrives for the hand. Non-fallback entries accumulate. Hit results are
 * accepted but not stored.
 */
package punchy.client.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;

public final class UseActionTracker {
    public enum TriggerType {
        USE_ITEM,
        USE_ITEM_ON,
        INTERACT,
        INTERACT_AT,
        DROP_ITEM
    }

    private static final List<Use> pending = new ArrayList<>();

    private UseActionTracker() {
    }

    public static void recordUse(InteractionHand hand, TriggerType type) {
        recordUse(hand, type, null);
    }

    public static void recordUse(InteractionHand hand, TriggerType type, HitResult hit) {
        discardFallbackForHand(hand);
        pending.add(new Use(hand, type, false));
    }

    public static void recordFallbackUse(InteractionHand hand, TriggerType type, HitResult hit) {
        discardFallbackForHand(hand);
        pending.add(new Use(hand, type, true));
    }

    public static void discardFallbackForHand(InteractionHand hand) {
        pending.removeIf(use -> use.fallback() && use.hand() == hand);
    }

    static List<Use> drain() {
        // Copying before clearing returns an immutable batch, while new records go into the next
        // batch.
        List<Use> uses = List.copyOf(pending);
        pending.clear();
        return uses;
    }

    /**
     * fallback marks an entry that any later record for the same hand replaces.
     */
    record Use(InteractionHand hand, TriggerType type, boolean fallback) {
    }
}
