/*
 * Writes a pack holding a clip keyed "animation.other.inspect". The test then checks that the
 * built-in "climb" clip still resolves as looping and that "inspect" resolves to the pack's clip.
 * That clip must keep its explicit length of 3, its marker at time 1, and the post value 2 of its
 * pre/post keyframe. The final reload without the pack restores shared state for later tests.
 */
package punchy.client.animation;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import punchy.TestGame;
import punchy.client.animation.data.AnimationClip;

class AnimationClipLoadingTest {
    @Test
    void readsBuiltInClipsAndLaterPackReplaces(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("assets/other/animations/punchy.animation.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"animations": {"animation.other.inspect": {"animation_length": 3, "timeline": {"1": "marker"},
                "bones": {"b": {"rotation": {"0": {"pre": [1, 0, 0], "post": [2, 0, 0], "lerp_mode": "catmullrom"}}}}}}}""");
        TestGame.writeAndReload("config/punchy.json", "{}", dir);

        assertTrue(PunchyAnimationManager.resolveCustomClip("climb").isLooping());

        AnimationClip inspect = PunchyAnimationManager.resolveCustomClip("inspect");
        assertEquals(3f, inspect.getLength());
        assertEquals(Set.of("marker"), inspect.getTimelineEffects().get(1f));
        assertEquals(2f, inspect.sample("b", "rotation", 0)[0]);
        TestGame.writeAndReload("config/punchy.json", "{}");
    }
}
