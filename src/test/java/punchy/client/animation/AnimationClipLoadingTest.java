package punchy.client.animation;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import punchy.client.animation.data.AnimationClip;

class AnimationClipLoadingTest {
    private static PathPackResources pack(String id, Path root) {
        return new PathPackResources(new PackLocationInfo(id, Component.literal(id), PackSource.BUILT_IN, Optional.empty()), root);
    }

    @Test
    void readsBuiltInClipsAndLaterPackReplaces(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("assets/other/animations/punchy.animation.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"animations": {"animation.other.inspect": {"animation_length": 3, "timeline": {"1": "marker"}}}}""");
        PunchyAnimationManager.reload(new MultiPackResourceManager(PackType.CLIENT_RESOURCES,
                List.of(pack("punchy", Path.of("src/main/resources/resourcepacks/punchy")), pack("user", dir))));

        AnimationClip dryOut = PunchyAnimationManager.resolveCustomClip("dry_out");
        assertEquals(List.of(Set.of("start_here_if_off_hand_item"), Set.of("stop_if_offhand_item")),
                List.copyOf(dryOut.getTimelineEffects().values()));
        assertTrue(dryOut.animatesBothArms(0.5f));
        assertTrue(PunchyAnimationManager.resolveCustomClip("use_shield").isHoldOnLastFrame());
        assertTrue(PunchyAnimationManager.resolveCustomClip("climb").isLooping());

        AnimationClip inspect = PunchyAnimationManager.resolveCustomClip("inspect");
        assertEquals(3f, inspect.getLength());
        assertEquals(Set.of("marker"), inspect.getTimelineEffects().get(1f));
    }
}
