/*
 * Steps the shared static pose handler tick by tick with a 0.5-long clip that moves the right
 * arm's x rotation from 0 to -50. reset clears the arm, pause and freeze before each test because
 * the same handler instance carries over between tests.
 */
package punchy.client.animation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import punchy.client.animation.data.AnimationClip;

class PoseHandlerTest {
    private static final AnimationClip CLIP = AnimationClip.parse(new StringReader("""
            {"animations": {"animation.test.swing": {"animation_length": 0.5,
            "bones": {"right_arm": {"rotation": {"0": [0, 0, 0], "0.5": [-50, 0, 0]}}}}}}""")).get(0);
    private final PoseHandler pose = PunchyAnimationManager.POSE_HANDLER;

    @BeforeEach
    void reset() {
        pose.setActiveArm(null);
        pose.setPaused(false);
        pose.setFrozen(false);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            pose.tick();
        }
    }

    @Test
    void playsEndsLoopsAndHolds() {
        pose.setLooping(false);
        pose.play(CLIP, 1.0f, true, false);
        ticks(4);
        // Four ticks reach 0.2, so one tick advances 0.05 at speed 1.0, and -50 * 0.4 gives -20.
        assertEquals(0.2f, pose.getCurrentTime(), 1e-4);
        assertEquals(-20f, pose.sampleRotation("right_arm")[0], 1e-3);
        // Ten ticks in total reach 0.5, the clip length, and the non-looping play has ended.
        ticks(6);
        assertFalse(pose.isPlaying());

        pose.setLooping(true);
        pose.play(CLIP, 1.0f, true, false);
        ticks(12);
        // Twelve ticks reach 0.6, which wraps past 0.5 to 0.1.
        assertEquals(0.1f, pose.getCurrentTime(), 1e-4);

        pose.setLooping(false);
        pose.play(CLIP, 1.0f, true, true);
        ticks(20);
        // With the last play argument true, the final pose of -50 remains after the clip ends.
        assertEquals(-50f, pose.sampleRotation("right_arm")[0], 1e-3);
    }

    @Test
    void blendsOutAfterStop() {
        pose.setLooping(false);
        pose.play(CLIP, 1.0f, true, true);
        ticks(10);
        pose.stopImmediateWithBlendOut();
        assertFalse(pose.isPlaying());
        assertTrue(pose.isBlendOutActive());
        // After the stop, each tick brings the sample closer to zero. Six ticks after the stop the
        // blend-out is over and sampling returns null.
        float before = pose.sampleRotation("right_arm")[0];
        pose.tick();
        assertTrue(Math.abs(pose.sampleRotation("right_arm")[0]) < Math.abs(before));
        ticks(5);
        assertFalse(pose.isBlendOutActive());
        assertNull(pose.sampleRotation("right_arm"));
    }
}
