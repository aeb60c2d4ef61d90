/*
 * Plays one `AnimationClip` at a time onto player bones and blends it. A bone's pose is six
 * floats: rotation xyz, then position xyz. `tick` advances clip time at 20 ticks per second, the
 * blend-in weight, the per-arm weights and a fade-out. `pose` sums a fading snapshot, the clip
 * sample mixed with `basePose`, and a per-arm weight. The three play methods differ only in
 * `basePose`: empty, a snapshot to crossfade from, or an offset so the clip starts exactly at the
 * current pose. The "next" settings are consumed by the following start.
 */
package punchy.client.animation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.data.AnimationClip;

public class PoseHandler {
    private static final float TICK_SECONDS = 1.0f / 20.0f;
    private static final float DEFAULT_BLEND_IN_SECONDS = 0.15f;
    private static final float BLEND_OUT_SECONDS = 0.15f;
    /**
     * 1 / 0.15 is about 6.67. `finishNaturally` multiplies it by the tick length, giving a fade
     * step of about 0.333, so a rebased return fades out over three ticks.
     */
    private static final float DEFAULT_REBASE_RETURN_SPEED = 1.0f / BLEND_OUT_SECONDS;

    private AnimationClip clip;
    private float time;
    private float speed = 1.0f;
    private boolean playing;
    private boolean looping;
    private boolean holdOnLastFrame;
    private boolean paused;
    private boolean frozen;
    private boolean ignoreDualHanded;
    private HumanoidArm activeArm;
    private HumanoidArm playArm;
    private float loopBaseSpeed = 1.0f;
    private float loopSpeedPerLoop;
    private int loopCount;

    private float blendIn = 1.0f;
    private float blendInStep = 1.0f;
    private Float blendInDurationNext;
    private Float rebaseReturnSpeedNext;
    private float rebaseReturnSpeed = DEFAULT_REBASE_RETURN_SPEED;
    /**
     * Empty for `play`. Holds absolute pose values for a crossfade, or additive offsets when
     * `rebased` is true.
     */
    private Map<String, float[]> basePose = Map.of();
    private boolean rebased;

    /**
     * Snapshot of the last pose, faded out after a stop or finish. Its contribution is scaled by
     * `fadeWeight`, which drops by `fadeStep` each tick.
     */
    private Map<String, float[]> fadePose = Map.of();
    private float fadeWeight;
    private float fadeStep;

    /**
     * Both arrays are indexed by `HumanoidArm` ordinal. A skipped arm stays at weight 0 until
     * `requestBlendInArm` lets it rise again.
     */
    private final float[] armWeights = {1.0f, 1.0f};
    private final boolean[] armSkipped = new boolean[2];
    private AnimationClip hideOffhandClip;

    public void tick() {
        // A frozen handler halts everything, including fade-out and arm blend-in.
        if (frozen) {
            return;
        }
        if (fadeWeight > 0.0f) {
            fadeWeight = Math.max(0.0f, fadeWeight - fadeStep);
        }
        for (int i = 0; i < armWeights.length; i++) {
            if (!armSkipped[i]) {
                // 0.05 / 0.15 gives a third per tick, so a skipped arm reaches full weight three
                // ticks after being released.
                armWeights[i] = Math.min(1.0f, armWeights[i] + TICK_SECONDS / DEFAULT_BLEND_IN_SECONDS);
            }
        }
        if (!playing) {
            return;
        }
        // `blendIn` keeps advancing while paused; only clip time stops.
        blendIn = Math.min(1.0f, blendIn + blendInStep);
        if (paused) {
            return;
        }
        // The rate grows with each completed loop. For example, speed 1, base 1, per-loop 0.5 and
        // two loops give 1 + 0.5 × 2 = 2, so time advances 0.1 s per tick.
        time += TICK_SECONDS * speed * (loopBaseSpeed + loopSpeedPerLoop * loopCount);
        float length = clip.getLength();
        if (time < length) {
            return;
        }
        if (looping && length > 0.0f) {
            // The `while` loop handles an overshoot of more than one length, and `loopCount`
            // counts every wrap. A zero-length looping clip skips this to avoid an endless loop.
            while (time >= length) {
                time -= length;
                loopCount++;
            }
            return;
        }
        // Time is clamped to the last frame. With `holdOnLastFrame` the clip keeps playing there;
        // otherwise it ends.
        time = length;
        if (!holdOnLastFrame) {
            finishNaturally();
        }
    }

    public void play(AnimationClip clip, float speed, boolean skipBlendIn, boolean holdOnLastFrame) {
        if (clip == null) {
            return;
        }
        start(clip, speed, holdOnLastFrame, 0.0f, skipBlendIn);
        basePose = Map.of();
        rebased = false;
    }

    /**
     * The current pose is captured before `start` replaces the clip. The pose then moves from this
     * snapshot to the clip as `blendIn` goes from 0 to 1. The fade is dropped because the snapshot
     * already includes it.
     */
    public void playAtTimeWithBlendFromCurrent(AnimationClip clip, float speed, boolean holdOnLastFrame, float startTime) {
        Map<String, float[]> current = currentPose();
        start(clip, speed, holdOnLastFrame, startTime, false);
        basePose = current;
        rebased = false;
        fadeWeight = 0.0f;
    }

    /**
     * The offsets are current pose minus clip pose at the start time, so the first frame equals
     * the current pose. The offset then stays constant for the whole playback. Blend-in is skipped
     * because no blend is needed.
     */
    public void playAtTimeRebasedFromCurrentReturnToOrigin(AnimationClip clip, float speed, boolean holdOnLastFrame, float startTime) {
        Map<String, float[]> current = currentPose();
        start(clip, speed, holdOnLastFrame, startTime, true);
        Set<String> bones = new HashSet<>(current.keySet());
        bones.addAll(clip.getBoneNames());
        Map<String, float[]> offsets = new HashMap<>();
        for (String bone : bones) {
            // For example, current xRot 30 and clip xRot 10 give an offset of 20. The clip's later
            // value of 15 is then shown as 35.
            offsets.put(bone, mix(current.get(bone), 1.0f, clipPose(bone), -1.0f));
        }
        basePose = offsets;
        rebased = true;
        fadeWeight = 0.0f;
    }

    /**
     * `playArm` is fixed here from `activeArm`, so a later `setActiveArm` does not change which
     * arm a running clip drives. A blend duration of 0 or less means the clip shows at full weight
     * at once.
     */
    private void start(AnimationClip clip, float speed, boolean holdOnLastFrame, float startTime, boolean skipBlendIn) {
        float blendSeconds = blendInDurationNext != null ? blendInDurationNext : DEFAULT_BLEND_IN_SECONDS;
        this.clip = clip;
        this.speed = speed;
        this.holdOnLastFrame = holdOnLastFrame;
        playArm = activeArm;
        time = Math.max(0.0f, Math.min(startTime, clip.getLength()));
        playing = true;
        loopCount = 0;
        blendIn = skipBlendIn || blendSeconds <= 0.0f ? 1.0f : 0.0f;
        blendInStep = blendSeconds <= 0.0f ? 1.0f : TICK_SECONDS / blendSeconds;
        rebaseReturnSpeed = rebaseReturnSpeedNext != null ? rebaseReturnSpeedNext : DEFAULT_REBASE_RETURN_SPEED;
        blendInDurationNext = null;
        rebaseReturnSpeedNext = null;
    }

    public void stopImmediateWithBlendOut() {
        if (!playing) {
            return;
        }
        // A stop fades the current pose out over three ticks (0.05 / 0.15 per tick).
        startFade(currentPose(), TICK_SECONDS / BLEND_OUT_SECONDS);
        playing = false;
        resetArms();
    }

    private void finishNaturally() {
        if (rebased) {
            Map<String, float[]> pose = currentPose();
            // For a clip marked by `hideOffhandIfEmptyAfterNaturalFinish` that ends while the
            // offhand is empty, that arm's bone is dropped from the fade so it does not ease back.
            // The mark is cleared either way.
            HumanoidArm hiddenArm = hideOffhandClip == clip ? emptyOffhandArm() : null;
            if (hiddenArm != null) {
                pose.remove(AnimationClip.armBone(hiddenArm));
            }
            // Only rebased clips fade at the end. Other clips drop their pose at once when they
            // finish naturally.
            startFade(pose, TICK_SECONDS * rebaseReturnSpeed);
        }
        hideOffhandClip = null;
        playing = false;
        resetArms();
    }

    private static HumanoidArm emptyOffhandArm() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client == null ? null : client.player;
        if (player == null || !player.getOffhandItem().isEmpty()) {
            return null;
        }
        return player.getMainArm().getOpposite();
    }

    private void startFade(Map<String, float[]> pose, float step) {
        fadePose = pose;
        fadeWeight = 1.0f;
        fadeStep = step;
    }

    /**
     * Loop speed, arm skipping and `ignoreDualHanded` are reset at every stop and finish, so they
     * last for a single playback and must be set again each time.
     */
    private void resetArms() {
        armWeights[0] = 1.0f;
        armWeights[1] = 1.0f;
        armSkipped[0] = false;
        armSkipped[1] = false;
        loopBaseSpeed = 1.0f;
        loopSpeedPerLoop = 0.0f;
        ignoreDualHanded = false;
    }

    public float[] sampleRotation(String bone) {
        float[] pose = pose(bone);
        return pose == null ? null : new float[]{pose[0], pose[1], pose[2]};
    }

    public float[] samplePosition(String bone) {
        float[] pose = pose(bone);
        return pose == null ? null : new float[]{pose[3], pose[4], pose[5]};
    }

    /**
     * Collects every bone that could be non-zero: fading bones, plus base, clip and both arm bones
     * while playing. Bones whose pose is null are left out.
     */
    private Map<String, float[]> currentPose() {
        Set<String> bones = new HashSet<>(fadePose.keySet());
        if (playing) {
            bones.addAll(basePose.keySet());
            bones.addAll(clip.getBoneNames());
            bones.add(AnimationClip.RIGHT_ARM);
            bones.add(AnimationClip.LEFT_ARM);
        }
        Map<String, float[]> pose = new HashMap<>();
        for (String bone : bones) {
            float[] value = pose(bone);
            if (value != null) {
                pose.put(bone, value);
            }
        }
        return pose;
    }

    private float[] pose(String bone) {
        // The fade term is the snapshot scaled by `fadeWeight`. The clip term below is added to
        // it, scaled by the arm weight.
        float[] result = fadeWeight > 0.0f ? mix(null, 0.0f, fadePose.get(bone), fadeWeight) : null;
        if (!playing) {
            return result;
        }
        float weight = armWeight(bone);
        float[] target = clipPose(bone);
        float[] base = basePose.get(bone);
        if (weight <= 0.0f || (target == null && base == null)) {
            return result;
        }
        // For a crossfade, base and clip are lerped by `blendIn`. For example, base 20, target 10
        // and `blendIn` 0.5 give 15. With no base, the target is simply scaled up from zero.
        // Rebased playback adds the offset to the clip.
        float[] value = rebased ? mix(target, 1.0f, base, 1.0f) : mix(base, 1.0f - blendIn, target, blendIn);
        return mix(result, 1.0f, value, weight);
    }

    private float[] clipPose(String bone) {
        float[] value = sampleClip(bone);
        HumanoidArm arm = AnimationClip.armOf(bone);
        // If the playing arm's bone is missing from the clip, it mirrors the opposite arm's
        // sample. Rotation y and z and position x are negated. Other bones and the other arm are
        // left as sampled.
        if (value != null || arm == null || arm != playArm) {
            return value;
        }
        float[] other = sampleClip(AnimationClip.armBone(arm.getOpposite()));
        if (other == null) {
            return null;
        }
        return new float[]{other[0], -other[1], -other[2], -other[3], other[4], other[5]};
    }

    private float[] sampleClip(String bone) {
        float[] rotation = clip.sample(bone, "rotation", time);
        float[] position = clip.sample(bone, "position", time);
        if (rotation == null && position == null) {
            return null;
        }
        float[] pose = new float[6];
        if (rotation != null) {
            System.arraycopy(rotation, 0, pose, 0, 3);
        }
        if (position != null) {
            System.arraycopy(position, 0, pose, 3, 3);
        }
        return pose;
    }

    /**
     * Non-arm bones always get weight 1. When `playArm` is set, the other arm gets 0. With no
     * `playArm`, each arm uses its own blend weight.
     */
    private float armWeight(String bone) {
        HumanoidArm arm = AnimationClip.armOf(bone);
        if (arm == null) {
            return 1.0f;
        }
        if (playArm != null && arm != playArm) {
            return 0.0f;
        }
        return armWeights[arm.ordinal()];
    }

    /**
     * Computes a weighted sum of two six-float poses, treating a null pose as zero. The result is
     * null only when both are null.
     */
    private static float[] mix(float[] a, float weightA, float[] b, float weightB) {
        if (a == null && b == null) {
            return null;
        }
        float[] result = new float[6];
        for (int i = 0; i < result.length; i++) {
            result[i] = (a == null ? 0.0f : a[i] * weightA) + (b == null ? 0.0f : b[i] * weightB);
        }
        return result;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBlendOutActive() {
        return fadeWeight > 0.0f;
    }

    public AnimationClip getCurrentClip() {
        return clip;
    }

    public float getCurrentTime() {
        return time;
    }

    public HumanoidArm getActiveArm() {
        return activeArm;
    }

    public void setActiveArm(HumanoidArm activeArm) {
        this.activeArm = activeArm;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isIgnoreDualHanded() {
        return ignoreDualHanded;
    }

    public void setIgnoreDualHanded(boolean ignoreDualHanded) {
        this.ignoreDualHanded = ignoreDualHanded;
    }

    public void setLoopSpeedParams(float base, float perLoop) {
        loopBaseSpeed = base;
        loopSpeedPerLoop = perLoop;
    }

    public void setBlendInDurationNext(float seconds) {
        blendInDurationNext = seconds;
    }

    public void setRebaseReturnSpeedNext(float speed) {
        rebaseReturnSpeedNext = speed;
    }

    public void requestSkipArm(HumanoidArm arm) {
        armSkipped[arm.ordinal()] = true;
        armWeights[arm.ordinal()] = 0.0f;
    }

    public void requestBlendInArm(HumanoidArm arm) {
        armSkipped[arm.ordinal()] = false;
    }

    public void hideOffhandIfEmptyAfterNaturalFinish(AnimationClip clip) {
        hideOffhandClip = clip;
    }

    public boolean isCurrentClipOwnedBy(AnimationClip clip, HumanoidArm arm) {
        // The clip is compared by identity, so a clip reloaded under the same name does not count
        // as owned.
        return clip != null && this.clip == clip && activeArm == arm;
    }
}
