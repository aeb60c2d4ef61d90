/*
 * Plays a looping "walk_on_water" clip while the local player is in water, on the ground, in first
 * person, and holding a movement key. activeClip records the clip this machine started, and is
 * dropped once the pose handler stops playing it. Leaving the water only turns looping off so the
 * clip finishes on its own. Breaking any other condition stops the clip with a blend-out.
 * beginDryOutHandoff releases the running clip to another system.
 */
package punchy.client.state;

import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class WalkOnWaterStateMachine {
    private static final String CLIP_NAME = "walk_on_water";

    private AnimationClip activeClip;

    public void tick(Minecraft client) {
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        LocalPlayer player = client.player;
        // Forgets the clip once something else replaced it or it ended, so the steps below do not
        // stop another system's clip.
        if (!isRenderLocomotionActive()) {
            activeClip = null;
        }
        // Out of water, looping is turned off and the clip plays to its end; activeClip clears on
        // a later tick through the check above.
        if (player != null && !player.isInWater()) {
            if (activeClip != null) {
                handler.setLooping(false);
            }
            return;
        }
        if (player == null || !client.options.getCameraType().isFirstPerson() || !player.onGround() || !isWalking(client.options)) {
            if (activeClip != null) {
                handler.stopImmediateWithBlendOut();
                activeClip = null;
            }
            return;
        }
        AnimationClip clip = PunchyAnimationManager.resolveCustomClip(CLIP_NAME);
        // Never starts while any clip plays, including one from another system.
        if (activeClip != null || clip == null || handler.isPlaying()) {
            return;
        }
        handler.setActiveArm(null);
        handler.setLooping(true);
        handler.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), false, false);
        activeClip = clip;
    }

    private static boolean isWalking(Options options) {
        // True when any of the forward, back, left or right keys is held.
        return Stream.of(options.keyUp, options.keyDown, options.keyLeft, options.keyRight).anyMatch(KeyMapping::isDown);
    }

    public boolean isActiveOrHandingOff() {
        // True from start until the clip is dropped, including while it finishes after looping was
        // turned off.
        return activeClip != null;
    }

    public boolean isRenderLocomotionActive() {
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        return activeClip != null && handler.isPlaying() && handler.getCurrentClip() == activeClip;
    }

    public boolean beginDryOutHandoff() {
        // Reports whether the clip was still playing and releases it either way, so this machine
        // will neither stop nor track it afterwards.
        boolean handingOff = isRenderLocomotionActive();
        activeClip = null;
        return handingOff;
    }
}
