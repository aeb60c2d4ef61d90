/*
 * Plays a looping first-person "climb" clip on the shared swim pose handler while the local player
 * moves up a climbable block, and blends it out otherwise. tick runs once per client tick, and
 * every failed precondition goes through stopClimbIfNeeded, which blends out only the climb clip
 * and resets all tracked state. While the main pose handler plays a clip, the climb either steps
 * aside entirely (dual-handed) or skips the arm that clip uses and later blends it back in. Equip
 * transitions and offhand swaps are tracked as tick countdowns, and held items are snapshotted
 * each tick so swaps can be inferred by comparing stacks.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;

public class ClimbStateMachine {

    /**
     * Matched against the swim handler's current clip so that stopping and suspending only affect
     * the climb clip and never another clip on the shared handler.
     */
    private static final String CLIMB_CLIP_NAME = "climb";
    /**
     * Blend-in time in seconds, applied when the climb resumes after a main animation or while a
     * main animation keeps an arm suppressed.
     */
    private static final float RESUME_BLEND_IN_SECONDS = 0.25f;
    private static final int EQUIP_RELEASE_TICKS = 6;
    /**
     * A swap-key press returns true on that tick and on the next 12, because the countdown is
     * checked before it is decremented (12, 11, ..., 1 all read as active).
     */
    private static final int SWAP_HOLD_TICKS = 12;

    /**
     * Set after a tick plays or keeps the climb clip. stopClimbIfNeeded is a no-op while it is
     * false, and the first climbing tick uses it to reseed the item baselines.
     */
    private boolean wasClimbing;
    /**
     * Set when a dual-handed main animation blended the climb out, so the first later tick without
     * a main animation uses the slower resume blend-in.
     */
    private boolean suspendedByMain;
    /**
     * Arm currently skipped in the climb pose. A non-null value means the arm must later be
     * restored with requestBlendInArm.
     */
    private HumanoidArm suppressedMainArm;
    private boolean equipSequenceActive;
    private int equipReleaseTicks;

    /**
     * This tick's equip-transition result, kept so suppressClimbArmForMainAnimation can read it
     * later in the same tick.
     */
    private boolean equipTransitionActiveThisTick;
    private boolean swapHoldActiveThisTick;
    private int swapHoldTicks;
    /**
     * Key state from the previous call, so only the up-to-down edge counts as a press.
     */
    private boolean swapKeyDown;
    /**
     * Copies of the held stacks from the end of the last climbing tick; they are the baseline for
     * swap detection.
     */
    private ItemStack lastMain = ItemStack.EMPTY;
    private ItemStack lastOff = ItemStack.EMPTY;
    private boolean swapSuspendActive;
    private static boolean suppressSwimForSwap;

    public void tick(Minecraft client) {
        if (client == null || client.player == null) {
            stopClimbIfNeeded();
            return;
        }
        if (!PunchyConfig.enableClimbAnimation()) {
            stopClimbIfNeeded();
            return;
        }
        if (!client.options.getCameraType().isFirstPerson()) {
            stopClimbIfNeeded();
            return;
        }
        LocalPlayer player = client.player;
        if (!isClimbingUp(client, player)) {
            stopClimbIfNeeded();
            return;
        }
        // A dual-handed main animation needs both arms, so the whole climb is blended out and the
        // tick ends before any item snapshot is taken.
        boolean mainActive = isMainAnimationActive();
        if (mainActive && isMainDualHanded()) {
            suspendForMainAnimation();
            return;
        }

        AnimationClip clip = PunchyAnimationManager.resolveCustomClip(CLIMB_CLIP_NAME);
        if (clip == null) {
            stopClimbIfNeeded();
            return;
        }
        // On the first climbing tick, the baselines are seeded from the items held now rather than
        // left as EMPTY, and any leftover swap hold is dropped.
        if (!wasClimbing) {
            lastMain = copyStack(player.getMainHandItem());
            lastOff = copyStack(player.getOffhandItem());
            swapHoldTicks = 0;
            swapSuspendActive = false;
        }
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        swapHoldActiveThisTick = updateSwapHold(client, player);
        suppressSwimForSwap = false;
        // This includes the release tail, so it stays true for a few ticks after the equip
        // sequence itself ends.
        boolean equipTransition = updateEquipSequenceState();
        equipTransitionActiveThisTick = equipTransition;
        // Keep the arm used by the equip animation out of the climb pose
        if (equipTransition) {
            // resolveMainArm is null when no one-handed main clip is playing. In that case the arm
            // skipped earlier stays skipped for the rest of the transition.
            HumanoidArm equipArm = resolveMainArm();
            if (equipArm != null) {
                suppressedMainArm = equipArm;
                handler.requestSkipArm(equipArm);
            } else if (suppressedMainArm != null) {
                handler.requestSkipArm(suppressedMainArm);
            }
        }
        // With a main animation active, suppressClimbArmForMainAnimation chooses the arm to skip.
        // Without one, the suppressed arm is restored once the equip tail has ended.
        if (mainActive) {
            suppressClimbArmForMainAnimation();
        } else if (!equipTransition && suppressedMainArm != null) {
            handler.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }
        // This is reached only while a main animation still holds an arm outside an equip
        // transition, because the branch above clears the arm otherwise.
        if (!equipTransition && suppressedMainArm != null) {
            handler.setBlendInDurationNext(RESUME_BLEND_IN_SECONDS);
        }
        if (!mainActive && suspendedByMain) {
            handler.setBlendInDurationNext(RESUME_BLEND_IN_SECONDS);
            suspendedByMain = false;
        }
        // The shared handler's parameters are reapplied every tick: normal loop speed, both arms,
        // looping and unfrozen. The clip pauses whenever isMoving is false, so the pose holds
        // while the player hangs still.
        handler.setLoopSpeedParams(1.0f, 0.0f);
        handler.setIgnoreDualHanded(false);
        handler.setActiveArm(null);
        handler.setLooping(true);
        handler.setFrozen(false);
        handler.setPaused(!isMoving(client));
        // The clip restarts only when the handler has stopped or is playing a different clip;
        // otherwise the loop keeps its current phase.
        if (!handler.isPlaying() || handler.getCurrentClip() != clip) {
            handler.play(clip, speedMultiplier, false, false);
        }
        // This end-of-tick snapshot becomes next tick's comparison point, so each swap is detected
        // on one tick only.
        lastMain = copyStack(player.getMainHandItem());
        lastOff = copyStack(player.getOffhandItem());
        wasClimbing = true;
    }

    /**
     * Counts as climbing up when on a climbable block and either rising faster than 0.02 blocks
     * per tick, or holding forward or jump, for example when pressed against a ladder with no
     * vertical speed yet.
     */
    private boolean isClimbingUp(Minecraft client, LocalPlayer player) {
        if (client == null || player == null) {
            return false;
        }
        if (!player.onClimbable()) {
            return false;
        }
        double dy = player.getDeltaMovement().y;
        if (dy > 0.02) {
            return true;
        }
        if (client.options == null) {
            return false;
        }
        return client.options.keyUp.isDown() || client.options.keyJump.isDown();
    }

    /**
     * Acts only if the climb clip is current. Looping is turned off before blending out so the
     * clip can end. The suppressed arm is cleared because the whole pose goes away, while
     * wasClimbing stays set.
     */
    private void suspendForMainAnimation() {
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip clip = handler.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.isClipNamed(clip, CLIMB_CLIP_NAME)) {
            return;
        }
        handler.setLooping(false);
        handler.setPaused(false);
        handler.setFrozen(false);
        handler.stopImmediateWithBlendOut();
        suspendedByMain = true;
        suppressedMainArm = null;
    }

    /**
     * Stops the clip only if it is still the climb clip, then clears every tracked field so the
     * next climb starts fresh.
     */
    private void stopClimbIfNeeded() {
        if (!wasClimbing) {
            return;
        }
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip clip = handler.getCurrentClip();
        if (clip != null && PunchyAnimationManager.isClipNamed(clip, CLIMB_CLIP_NAME)) {
            handler.setLooping(false);
            handler.setPaused(false);
            handler.setFrozen(false);
            handler.stopImmediateWithBlendOut();
        }
        wasClimbing = false;
        suspendedByMain = false;
        suppressedMainArm = null;
        equipSequenceActive = false;
        equipReleaseTicks = 0;
        equipTransitionActiveThisTick = false;
        swapHoldActiveThisTick = false;
        swapHoldTicks = 0;
        swapKeyDown = false;
        lastMain = ItemStack.EMPTY;
        lastOff = ItemStack.EMPTY;
        swapSuspendActive = false;
        suppressSwimForSwap = false;
    }

    /**
     * Any movement key counts as moving. Without a key, on a climbable block only vertical speed
     * above 0.001 counts; elsewhere the strafe and forward inputs xxa and zza are checked.
     */
    private boolean isMoving(Minecraft client) {
        if (client == null || client.options == null || client.player == null) {
            return false;
        }
        boolean forward = client.options.keyUp.isDown();
        boolean back = client.options.keyDown.isDown();
        boolean left = client.options.keyLeft.isDown();
        boolean right = client.options.keyRight.isDown();
        boolean jump = client.options.keyJump.isDown();
        boolean sneak = client.options.keyShift.isDown();
        if (forward || back || left || right || jump || sneak) {
            return true;
        }
        if (client.player.onClimbable()) {
            return Math.abs(client.player.getDeltaMovement().y) > 0.001;
        }
        return Math.abs(client.player.xxa) > 0.001f || Math.abs(client.player.zza) > 0.001f;
    }

    private boolean isMainAnimationActive() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null;
    }

    private boolean isEquipClipActive() {
        if (!isMainAnimationActive()) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return "hand_in".equals(name) || "hand_out".equals(name);
    }

    /**
     * Returns true when the manager reports dual-handed, or when neither an active arm nor a
     * source arm is known, so a main clip with no assigned arm is treated as using both arms.
     */
    private boolean isMainDualHanded() {
        if (!isMainAnimationActive()) {
            return false;
        }
        if (PunchyAnimationManager.isDualHandedActive()) {
            return true;
        }
        if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) {
            return false;
        }
        if (PunchyAnimationManager.getSourceArm() != null) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.getActiveArm() == null;
    }

    /**
     * Returns the main handler's active arm, falling back to the source arm. Returns null when no
     * main clip is playing or the clip is dual-handed.
     */
    private HumanoidArm resolveMainArm() {
        if (!isMainAnimationActive() || isMainDualHanded()) {
            return null;
        }
        HumanoidArm active = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (active != null) {
            return active;
        }
        return PunchyAnimationManager.getSourceArm();
    }

    /**
     * Works only while the climb clip plays. It skips the resolved arm; if no arm resolves, it
     * restores the earlier suppressed arm, but not during an equip transition.
     */
    private void suppressClimbArmForMainAnimation() {
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        if (!handler.isPlaying()) {
            suppressedMainArm = null;
            return;
        }
        AnimationClip clip = handler.getCurrentClip();
        if (!PunchyAnimationManager.isClipNamed(clip, CLIMB_CLIP_NAME)) {
            suppressedMainArm = null;
            return;
        }

        HumanoidArm mainArm = resolveMainArm();
        if (isEquipClipActive() && equipTransitionActiveThisTick) {
            HumanoidArm equipArm = resolveMainArm();
            if (equipArm != null) {
                mainArm = equipArm;
            }
        }
        if (mainArm != null) {
            handler.requestSkipArm(mainArm);
            suppressedMainArm = mainArm;
            return;
        }
        if (suppressedMainArm != null && !equipTransitionActiveThisTick) {
            handler.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }
    }

    /**
     * True if HandEquipStateMachine reports any of its three equip signals.
     */
    private boolean isEquipTransitionActive() {
        if (HandEquipStateMachine.isEquipInProgress()) {
            return true;
        }
        if (HandEquipStateMachine.shouldTreatHandOutActive()) {
            return true;
        }
        return HandEquipStateMachine.getActiveType() != null;
    }

    private boolean isEquipActiveRaw() {
        if (HandEquipStateMachine.isEquipInProgress()) {
            return true;
        }
        if (HandEquipStateMachine.shouldTreatHandOutActive()) {
            return true;
        }
        if (HandEquipStateMachine.getActiveType() != null) {
            return true;
        }
        return isEquipClipActive();
    }

    // Stays active for a few ticks after the equip sequence ends
    private boolean updateEquipSequenceState() {
        boolean activeNow = isEquipTransitionActive() || isEquipClipActive();
        if (activeNow) {
            equipSequenceActive = true;
            equipReleaseTicks = EQUIP_RELEASE_TICKS;
            return true;
        }
        if (!equipSequenceActive) {
            return false;
        }
        if (equipReleaseTicks > 0) {
            equipReleaseTicks--;
            return true;
        }
        equipSequenceActive = false;
        return false;
    }

    private boolean updateSwapHold(Minecraft client, LocalPlayer player) {
        if (player == null || client == null || client.options == null) {
            swapHoldTicks = 0;
            return false;
        }

        // The press is detected on the transition from up to down, so holding the key does not
        // re-arm the countdown each tick.
        boolean down = client.options.keySwapOffhand.isDown();
        boolean pressed = down && !swapKeyDown;
        swapKeyDown = down;

        if (pressed) {
            swapHoldTicks = SWAP_HOLD_TICKS;
            return true;
        }

        // Detect a hand swap from the held items when the key press was missed
        ItemStack curMain = player.getMainHandItem();
        ItemStack curOff = player.getOffhandItem();
        boolean mainChanged = !isSameStack(lastMain, curMain);
        boolean offChanged = !isSameStack(lastOff, curOff);
        boolean swapDetected = false;
        if (mainChanged || offChanged) {
            boolean lastMainEmpty = isEmpty(lastMain);
            boolean lastOffEmpty = isEmpty(lastOff);
            boolean curMainEmpty = isEmpty(curMain);
            boolean curOffEmpty = isEmpty(curOff);
            // Three patterns count as a swap: both hands exchanged their items; the main item
            // moved into an empty offhand; or the offhand item moved into an empty main hand.
            // Example: sword and shield become shield and sword.
            if (!lastMainEmpty && !lastOffEmpty && isSameStack(curMain, lastOff) && isSameStack(curOff, lastMain)) {
                swapDetected = true;
            } else if (!lastMainEmpty && lastOffEmpty && curMainEmpty && isSameStack(curOff, lastMain)) {
                swapDetected = true;
            } else if (lastMainEmpty && !lastOffEmpty && curOffEmpty && isSameStack(curMain, lastOff)) {
                swapDetected = true;
            }
        }

        // A detected swap is not decremented on its own tick, so 6 reads as active now and counts
        // down from later ticks.
        if (swapDetected) {
            swapHoldTicks = 6;
        }

        // Activity is read before the decrement, so a countdown of 1 still returns true and then
        // reaches 0.
        boolean active = swapHoldTicks > 0;
        if (swapHoldTicks > 0) {
            if (!swapDetected) {
                swapHoldTicks--;
            }
        }
        return active;
    }

    /**
     * Two empty stacks count as equal. Otherwise the item and its components are compared while
     * the count is ignored, so using up part of a stack is not read as a change.
     */
    private boolean isSameStack(ItemStack first, ItemStack second) {
        if (isEmpty(first) && isEmpty(second)) {
            return true;
        }
        if (isEmpty(first) || isEmpty(second)) {
            return false;
        }
        return ItemStack.isSameItemSameComponents(first, second);
    }

    private boolean isEmpty(ItemStack stack) {
        return stack == null || stack.isEmpty();
    }

    /**
     * Null or empty input becomes ItemStack.EMPTY, so baselines never hold null.
     */
    private ItemStack copyStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return stack.copy();
    }

    public static boolean shouldSuppressSwimForSwap() {
        return suppressSwimForSwap;
    }
}
