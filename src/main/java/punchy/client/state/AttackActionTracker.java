/*
 * Records attacks as pending clip names for AttackStateMachine to consume. A critical candidate
 * recorded before an attack turns that attack into "attack_critical", and the attack uses up the
 * candidate.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;

public final class AttackActionTracker {
    private static boolean critical;
    private static String pending;

    private AttackActionTracker() {
    }

    public static void recordCriticalCandidate(Minecraft mc) {
        // A candidate needs the player off the ground with a positive fall distance; mc.player
        // must exist.
        critical = !mc.player.onGround() && mc.player.fallDistance > 0;
    }

    public static void recordAttack() {
        pending = critical ? "attack_critical" : "attack";
        critical = false;
    }

    public static void clearPendingCritical() {
        critical = false;
    }

    /**
     * Returns the latest pending name and clears it, so several attacks between consumes collapse
     * into one.
     */
    static String consume() {
        String clip = pending;
        pending = null;
        return clip;
    }
}
