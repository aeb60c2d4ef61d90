package punchy.client.animation;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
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
                {"animations": {"animation.other.inspect": {"animation_length": 3, "timeline": {"1": "marker"}}}}""");
        TestGame.writeAndReload("config/punchy.json", "{}", dir);

        AnimationClip dryOut = PunchyAnimationManager.resolveCustomClip("dry_out");
        assertEquals(List.of(Set.of("start_here_if_off_hand_item"), Set.of("stop_if_offhand_item")),
                List.copyOf(dryOut.getTimelineEffects().values()));
        assertTrue(dryOut.animatesBothArms(0.5f));
        assertTrue(PunchyAnimationManager.resolveCustomClip("use_shield").isHoldOnLastFrame());
        assertTrue(PunchyAnimationManager.resolveCustomClip("climb").isLooping());

        AnimationClip inspect = PunchyAnimationManager.resolveCustomClip("inspect");
        assertEquals(3f, inspect.getLength());
        assertEquals(Set.of("marker"), inspect.getTimelineEffects().get(1f));
        TestGame.writeAndReload("config/punchy.json", "{}");
    }
}
