/*
 * Links a recorded item use to the container screen that opens after it, and queues a close
 * animation for that hand once the screen is replaced. State is static, so only one pending
 * candidate and one tracked container exist at a time, and a newer record overwrites an older one.
 */
package punchy.client.state;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

/**
 * Tracks container opens initiated through an item use and matches them to
 * client-side screen changes so a close animation is queued when that
 * container screen closes.
 */
public final class ContainerCloseAnimationState {
    /**
     * Five seconds in nanoseconds: a candidate older than this no longer attaches to a newly
     * opened screen.
     */
    private static final long CANDIDATE_VALID_NANOS = 5_000_000_000L;

    private static Candidate candidate;
    private static ActiveContainer activeContainer;

    private ContainerCloseAnimationState() {
    }

    /**
     * Missing inputs clear any earlier candidate instead of leaving a stale one to match a later
     * screen.
     */
    public static void recordCandidate(Minecraft client, InteractionHand hand, String closeAnimation) {
        if (client == null || client.level == null || client.player == null || hand == null) {
            candidate = null;
            return;
        }
        candidate = new Candidate(hand, client.level, client.player.getUUID(), closeAnimation, System.nanoTime());
    }

    public static void clearCandidate() {
        candidate = null;
    }

    public static void reset() {
        candidate = null;
        activeContainer = null;
    }

    public static void onScreenChange(Minecraft client, Screen oldScreen, Screen newScreen) {
        if (client == null || oldScreen == newScreen) {
            return;
        }

        // The tracked container is cleared before queueing so the animation fires once. The level
        // and player checks stop it from firing after a world or player change.
        if (activeContainer != null && oldScreen == activeContainer.screen()) {
            ActiveContainer closing = activeContainer;
            activeContainer = null;

            if (closing.level() == client.level && client.player != null
                    && closing.playerId().equals(client.player.getUUID())) {
                UseItemStateMachine.queueCloseAnimation(client, closing.hand(), closing.closeAnimation());
            }
        }

        // The new screen may be the container the pending candidate is waiting for.
        attachCandidate(client, newScreen);
    }

    public static void tick(Minecraft client) {
        if (client == null) {
            return;
        }

        Screen currentScreen = client.screen;
        // Polls client.screen so that a replacement of the tracked screen is still handled here if
        // onScreenChange was not called for it.
        if (activeContainer != null && activeContainer.screen() != currentScreen) {
            onScreenChange(client, activeContainer.screen(), currentScreen);
        }

        if (activeContainer == null) {
            attachCandidate(client, currentScreen);
        }
    }

    private static void attachCandidate(Minecraft client, Screen newScreen) {
        if (client == null || !isContainerScreen(newScreen)) {
            return;
        }

        // The candidate is consumed before validation, so one that fails the checks is not retried
        // on a later screen.
        Candidate opening = candidate;
        candidate = null;

        if (opening == null || opening.level() != client.level || client.player == null
                || !opening.playerId().equals(client.player.getUUID())
                || System.nanoTime() - opening.recordedAtNanos() > CANDIDATE_VALID_NANOS) {
            return;
        }

        activeContainer = new ActiveContainer(newScreen, opening.hand(), opening.level(), opening.playerId(), opening.closeAnimation());
    }

    /**
     * Player inventory and creative screens return false here, so opening them leaves the
     * candidate pending.
     */
    private static boolean isContainerScreen(Screen screen) {
        return screen instanceof AbstractContainerScreen<?>
                && !(screen instanceof InventoryScreen)
                && !(screen instanceof CreativeModeInventoryScreen);
    }

    private record Candidate(InteractionHand hand, Level level, UUID playerId, String closeAnimation, long recordedAtNanos) {
    }

    private record ActiveContainer(Screen screen, InteractionHand hand, Level level, UUID playerId, String closeAnimation) {
    }
}
