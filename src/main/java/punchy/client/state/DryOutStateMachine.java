/*
 * Plays a one-shot "dry_out" first-person clip once the player has been in water long enough, has
 * left it, and stands on dry solid ground. tick runs each client tick. It clears its tracking when
 * the player, level or pose handler is missing, or when the camera is not first person. It counts
 * wet ticks while any probe touches water and latches a pending dry-out on the wet-to-dry edge.
 * playDryOut starts the clip only after the player is grounded and walk-on-water is not holding
 * the pose. activeClip records the clip this machine started, so stopIfOwned and clearFinishedClip
 * only affect playback it owns.
 */
package punchy.client.state;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import punchy.client.PunchyClient;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public final class DryOutStateMachine {
    /**
     * Wet ticks needed before leaving water arms a dry-out; at the game's 20 ticks per second this
     * is two seconds, counted only on ticks that reach the water check.
     */
    private static final int MIN_WET_TICKS = 40;
    /**
     * Passed to the handler as the rebase return speed for the next play.
     */
    private static final float DRY_OUT_REBASE_SPEED = 3.4f;
    /**
     * Blend-in seconds used only for a walk-on-water handoff; every other start blends in over 0
     * seconds.
     */
    private static final float DRY_OUT_HANDOFF_BLEND_SECONDS = 0.2f;
    /**
     * Timeline effect names are matched case-insensitively after trimming, and only take effect
     * while the offhand holds an item.
     */
    private static final String START_WITH_OFFHAND_EFFECT = "start_here_if_off_hand_item";
    private static final String START_WITH_OFFHAND_EFFECT_ALIAS = "start_if_offhand_item";
    private static final String STOP_WITH_OFFHAND_EFFECT = "stop_if_offhand_item";

    /**
     * Ticks of continuous water contact in the current wet spell, reset when the spell ends or a
     * dry-out is consumed.
     */
    private int wetTicks;
    /**
     * Previous tick's water probe result, used to detect the exact wet-to-dry edge.
     */
    private boolean wasTouchingWater;
    /**
     * Latched request that survives across ticks until the player is ready, re-enters water, or
     * the clip plays.
     */
    private boolean pendingDryOut;
    /**
     * Clip this machine started, or null; the stop and clear helpers act only while it is set.
     */
    private AnimationClip activeClip;

    public void tick(Minecraft client) {
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        if (client == null || client.player == null || client.level == null || handler == null) {
            resetTracking();
            return;
        }
        // Outside first person, tracking is cleared without stopping playback, and because
        // activeClip becomes null, later ticks no longer stop that clip either.
        if (!client.options.getCameraType().isFirstPerson()) {
            resetTracking();
            return;
        }
        if (client.player.isSpectator() || !client.player.isAlive()) {
            stopIfOwned(handler);
            resetTracking();
            return;
        }
        // A null arm means both held items disable dry-out, so any owned clip is stopped and
        // nothing is latched.
        HumanoidArm dryOutArm = resolveDryOutActiveArm(client);
        if (dryOutArm == null) {
            debug("suppressed", client, null);
            stopIfOwned(handler);
            resetTracking();
            return;
        }
        AnimationClip clip = PunchyAnimationManager.resolveNamedClip("dry_out", client, InteractionHand.MAIN_HAND);
        if (clip == null) {
            stopIfOwned(handler);
            resetTracking();
            return;
        }

        // Runs before water sampling, so wasTouchingWater is not updated on ticks where the
        // offhand stop fires.
        if (shouldStopForOffhand(handler)) {
            stopIfOwned(handler);
            pendingDryOut = false;
            wetTicks = 0;
            return;
        }

        // Probes feet to about waist height at several points; leftWaterThisTick is true only on
        // the first dry tick after a wet one.
        boolean touchingWater = hasWaterContactAnyDepth(client);
        boolean leftWaterThisTick = wasTouchingWater && !touchingWater;
        wasTouchingWater = touchingWater;

        // Each wet tick grows the counter and stops any owned dry-out, so the clip never continues
        // while in water.
        if (touchingWater) {
            wetTicks++;
            pendingDryOut = false;
            stopIfOwned(handler);
            return;
        }

        // Latch dry-out on the exact transition from wet to dry, then hold the trigger
        // until support is stable.
        if (leftWaterThisTick) {
            // Example: 40 wet ticks then a dry tick sets pending true; 39 wet ticks sets it false,
            // and the counter restarts either way.
            pendingDryOut = wetTicks >= MIN_WET_TICKS;
            wetTicks = 0;
        } else if (!pendingDryOut) {
            wetTicks = 0;
        }

        // With nothing pending, only ownership of a finished clip is released; a still-playing
        // clip is left alone.
        if (!pendingDryOut) {
            clearFinishedClip(handler);
            return;
        }
        // Pending stays latched while airborne, flying, gliding or riding, so a jump out of water
        // plays once the player lands on dry solid ground.
        if (!isReadyToDryOut(client)) {
            clearFinishedClip(handler);
            return;
        }
        WalkOnWaterStateMachine walkOnWater = PunchyClient.getWalkOnWaterStateMachine();
        // Defers while walk-on-water is active or handing off, unless its render locomotion is
        // active.
        if (walkOnWater != null && walkOnWater.isActiveOrHandingOff() && !walkOnWater.isRenderLocomotionActive()) {
            clearFinishedClip(handler);
            return;
        }
        // Clearing pending and the counter afterwards makes each exit from water play at most
        // once.
        playDryOut(client, handler, clip);
        pendingDryOut = false;
        wetTicks = 0;
    }

    /**
     * Starts the clip on the pose handler, choosing a blend-from-current start when walk-on-water
     * hands off and a rebased start otherwise.
     */
    private void playDryOut(Minecraft client, PoseHandler handler, AnimationClip clip) {
        // If the same clip is already playing or blending out, it is only re-adopted as owned, so
        // the clip is not restarted.
        if (handler.getCurrentClip() == clip && (handler.isPlaying() || handler.isBlendOutActive())) {
            activeClip = clip;
            return;
        }

        // Capture whether Walk-on-Water hands off into dry-out before we mutate the handler.
        WalkOnWaterStateMachine walkOnWater = PunchyClient.getWalkOnWaterStateMachine();
        boolean handoffFromWalkOnWater = walkOnWater != null && walkOnWater.beginDryOutHandoff();
        // Resolved before the arm because the dual-handed check in resolveActiveArm depends on the
        // start time.
        float startTime = resolveStartTime(client, clip);
        HandEquipStateMachine.cancelOffhandTransitionForPoseOverride(client.player);
        PunchyAnimationManager.setSourceHand(client, InteractionHand.MAIN_HAND);
        // When either hand holds a dry-out-disabled item, dual-handed priority is switched off so
        // playback stays on the one allowed arm.
        handler.setIgnoreDualHanded(isAnyDryOutArmBlocked(client));
        handler.setLooping(false);
        handler.setFrozen(false);
        handler.setPaused(false);
        // Resolve the arm after start time and source hand are set, using the filtered
        // hand and two-handed rules.
        HumanoidArm activeArm = resolveActiveArm(client, clip, startTime);
        handler.setActiveArm(activeArm);
        // 0.2 seconds of blend-in for a walk-on-water handoff, 0 otherwise.
        handler.setBlendInDurationNext(handoffFromWalkOnWater ? DRY_OUT_HANDOFF_BLEND_SECONDS : 0.0f);
        handler.setRebaseReturnSpeedNext(DRY_OUT_REBASE_SPEED);
        handler.hideOffhandIfEmptyAfterNaturalFinish(clip);
        if (handoffFromWalkOnWater) {
            // Walk-on-Water hands off from the current held pose and blends in.
            handler.playAtTimeWithBlendFromCurrent(
                    clip,
                    PunchyAnimationManager.clipSpeedMultiplier(clip),
                    false,
                    startTime
            );
        } else {
            // Normal dry-out rebases from the current pose and returns to the origin pose.
            handler.playAtTimeRebasedFromCurrentReturnToOrigin(
                    clip,
                    PunchyAnimationManager.clipSpeedMultiplier(clip),
                    false,
                    startTime
            );
        }
        activeClip = clip;
        debug("play", client, activeArm);
    }

    /**
     * Returns null either when no arm is eligible or when the clip is dual-handed at the given
     * time; otherwise returns the filtered arm.
     */
    private HumanoidArm resolveActiveArm(Minecraft client, AnimationClip clip, float time) {
        HumanoidArm filteredArm = resolveDryOutActiveArm(client);
        if (filteredArm == null) {
            return null;
        }
        // With a blocked item, playback stays on the filtered arm and dual-handed priority is ignored.
        if (isAnyDryOutArmBlocked(client)) {
            return filteredArm;
        }
        // Dual-handed clips play on both arms rather than on one filtered arm.
        if (PunchyAnimationManager.isDualHandedActive(client, clip, time)) {
            return null;
        }
        return filteredArm;
    }

    /**
     * True when the tuning config disables dry-out for either the main-hand or the offhand stack.
     */
    private boolean isAnyDryOutArmBlocked(Minecraft client) {
        if (client == null || client.player == null) {
            return false;
        }
        return PunchyTuningConfig.isDryOutDisabledForStack(client.player.getMainHandItem())
                || PunchyTuningConfig.isDryOutDisabledForStack(client.player.getOffhandItem());
    }

    /**
     * Picks the arm for dry-out from the held items. If both are blocked it returns null, and if
     * one is blocked it returns the other hand's arm. Otherwise it defers to the main-hand use
     * arm. Example: a right-handed player with a disabled item in the main hand gets LEFT.
     */
    private HumanoidArm resolveDryOutActiveArm(Minecraft client) {
        if (client == null || client.player == null) {
            return null;
        }
        boolean mainBlocked = PunchyTuningConfig.isDryOutDisabledForStack(client.player.getMainHandItem());
        boolean offBlocked = PunchyTuningConfig.isDryOutDisabledForStack(client.player.getOffhandItem());
        HumanoidArm mainArm = resolveArm(client.player, InteractionHand.MAIN_HAND);
        HumanoidArm offArm = resolveArm(client.player, InteractionHand.OFF_HAND);
        if (mainBlocked && offBlocked) {
            debug("resolveArm", client, null);
            return null;
        }
        if (mainBlocked) {
            return offArm;
        }
        if (offBlocked) {
            return mainArm;
        }
        HumanoidArm resolved = PunchyAnimationManager.getUseArm(client, InteractionHand.MAIN_HAND);
        debug("resolveArm", client, resolved);
        return resolved;
    }

    /**
     * The body is empty, so the debug calls throughout the class have no effect.
     */
    private void debug(String event, Minecraft client, HumanoidArm resolvedArm) {
    }

    /**
     * Maps a hand to a physical arm through the player's main arm: for a left-handed player,
     * MAIN_HAND gives LEFT and OFF_HAND gives RIGHT.
     */
    private HumanoidArm resolveArm(LocalPlayer player, InteractionHand hand) {
        if (player == null || hand == null) {
            return null;
        }
        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        if (hand == InteractionHand.MAIN_HAND) {
            return mainRight ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        }
        return mainRight ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /**
     * An empty offhand always starts at 0. Otherwise the time of the primary start effect is used,
     * then the alias, then 0. Example: a clip tagged "start_here_if_off_hand_item" at 0.5, with
     * any offhand item, starts at 0.5.
     */
    private float resolveStartTime(Minecraft client, AnimationClip clip) {
        if (client == null || client.player == null || clip == null) {
            return 0f;
        }
        if (client.player.getOffhandItem() == null || client.player.getOffhandItem().isEmpty()) {
            return 0f;
        }
        Float startTime = findTimelineEffectTime(clip, START_WITH_OFFHAND_EFFECT);
        if (startTime != null) {
            return startTime;
        }
        // Alternative spelling of the start effect.
        Float alias = findTimelineEffectTime(clip, START_WITH_OFFHAND_EFFECT_ALIAS);
        return alias != null ? alias : 0f;
    }

    /**
     * True only while the handler is playing this machine's clip, the offhand is non-empty, and
     * playback has reached the stop effect's time. It reads the player from
     * Minecraft.getInstance() rather than from a parameter.
     */
    private boolean shouldStopForOffhand(PoseHandler handler) {
        if (handler == null || activeClip == null) {
            return false;
        }
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) {
            return false;
        }
        if (!handler.isPlaying() || handler.getCurrentClip() != activeClip) {
            return false;
        }
        if (client.player.getOffhandItem() == null || client.player.getOffhandItem().isEmpty()) {
            return false;
        }
        Float stopTime = findTimelineEffectTime(activeClip, STOP_WITH_OFFHAND_EFFECT);
        return stopTime != null && handler.getCurrentTime() >= stopTime;
    }

    /**
     * Returns the key of the first timeline entry whose effect set contains the name. If the name
     * sits at several times, the map's iteration order decides which time wins. A null or blank
     * name returns null.
     */
    private Float findTimelineEffectTime(AnimationClip clip, String effectName) {
        if (clip == null || effectName == null || effectName.isBlank()) {
            return null;
        }
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffects().entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (String effect : entry.getValue()) {
                if (effect == null) {
                    continue;
                }
                if (effectName.equalsIgnoreCase(effect.trim())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Creative flight, elytra gliding and riding any vehicle all block the dry-out; otherwise
     * ground support decides.
     */
    private boolean isReadyToDryOut(Minecraft client) {
        if (client == null || client.player == null) {
            return false;
        }
        if (client.player.getAbilities().flying || client.player.isFallFlying() || client.player.getVehicle() != null) {
            return false;
        }
        return hasDryGroundSupport(client);
    }

    /**
     * Samples a 3 by 3 grid 0.05 below the feet, inset from the edges by a quarter of the width,
     * capped at 0.2. Example: a 0.6 wide box gives an inset of 0.15, so samples fall at minX+0.15,
     * maxX-0.15 and the centre. Any water sample fails at once; otherwise at least one
     * motion-blocking block is required.
     */
    private boolean hasDryGroundSupport(Minecraft client) {
        if (client == null || client.player == null || client.level == null) {
            return false;
        }
        Level level = client.level;
        AABB bounds = client.player.getBoundingBox();
        double sampleY = bounds.minY - 0.05;
        double insetX = Math.min(0.2, bounds.getXsize() * 0.25);
        double insetZ = Math.min(0.2, bounds.getZsize() * 0.25);
        double[] sampleXs = new double[]{
                bounds.minX + insetX,
                bounds.maxX - insetX,
                (bounds.minX + bounds.maxX) * 0.5
        };
        double[] sampleZs = new double[]{
                bounds.minZ + insetZ,
                bounds.maxZ - insetZ,
                (bounds.minZ + bounds.maxZ) * 0.5
        };
        boolean solidSupport = false;
        for (double sampleX : sampleXs) {
            for (double sampleZ : sampleZs) {
                BlockPos supportPos = BlockPos.containing(sampleX, sampleY, sampleZ);
                if (level.getFluidState(supportPos).is(FluidTags.WATER)) {
                    return false;
                }
                if (level.getBlockState(supportPos).blocksMotion()) {
                    solidSupport = true;
                }
            }
        }
        return solidSupport;
    }

    /**
     * Probes 36 points: 4 heights by a 3 by 3 horizontal grid using the same insets as the ground
     * check. Fluid state is tested, so waterlogged blocks count as water. The top height is the
     * lower of maxY-0.05 and minY+0.45, which keeps it inside short boxes.
     */
    private boolean hasWaterContactAnyDepth(Minecraft client) {
        if (client == null || client.player == null || client.level == null) {
            return false;
        }
        Level level = client.level;
        AABB bounds = client.player.getBoundingBox();
        double[] sampleYs = new double[]{
                bounds.minY + 0.01,
                bounds.minY + 0.08,
                bounds.minY + 0.16,
                Math.min(bounds.maxY - 0.05, bounds.minY + 0.45)
        };
        double insetX = Math.min(0.2, bounds.getXsize() * 0.25);
        double insetZ = Math.min(0.2, bounds.getZsize() * 0.25);
        double[] sampleXs = new double[]{
                bounds.minX + insetX,
                bounds.maxX - insetX,
                (bounds.minX + bounds.maxX) * 0.5
        };
        double[] sampleZs = new double[]{
                bounds.minZ + insetZ,
                bounds.maxZ - insetZ,
                (bounds.minZ + bounds.maxZ) * 0.5
        };
        for (double sampleY : sampleYs) {
            for (double sampleX : sampleXs) {
                for (double sampleZ : sampleZs) {
                    FluidState fluidState = level.getFluidState(BlockPos.containing(sampleX, sampleY, sampleZ));
                    if (fluidState.is(FluidTags.WATER)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * activeClip is cleared even when the handler has moved on to another clip, so ownership never
     * outlives a stop request.
     */
    private void stopIfOwned(PoseHandler handler) {
        if (handler == null || activeClip == null) {
            return;
        }
        if (handler.getCurrentClip() == activeClip && (handler.isPlaying() || handler.isBlendOutActive())) {
            // Hard stop so dry-out cannot continue after losing eligibility.
            handler.stopImmediateWithBlendOut();
        }
        activeClip = null;
    }

    private void clearFinishedClip(PoseHandler handler) {
        if (handler == null || activeClip == null) {
            return;
        }
        // Only clears ownership tracking once the clip is no longer playing; it does not hard-stop.
        if (handler.getCurrentClip() != activeClip || (!handler.isPlaying() && !handler.isBlendOutActive())) {
            activeClip = null;
        }
    }

    /**
     * Resets every tracking field without touching the handler, so any playing clip runs on
     * unowned.
     */
    private void resetTracking() {
        wetTicks = 0;
        wasTouchingWater = false;
        pendingDryOut = false;
        activeClip = null;
    }
}
