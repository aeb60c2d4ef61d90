package punchy.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loader.Launcher;
import punchy.TestGame;
import punchy.client.animation.PunchyAnimationManager;

class CameraTest {
    @Test
    void cameraBoneMovesAndTurnsTheFirstPersonCameraOnly(@TempDir Path pack) throws Exception {
        Path clips = Files.createDirectories(pack.resolve("assets/test/animations"));
        Files.writeString(clips.resolve("cam.json"), "{\"animations\": {\"cam\": {\"loop\": true, \"animation_length\": 1,"
                + " \"bones\": {\"camera\": {\"rotation\": [0, 90, 0], \"position\": [16, 0, 0]}}}}}");
        TestGame.writeAndReload("config/punchy.json", "{}", pack);
        Launcher launcher = TestGame.get();
        LocalPlayer player = launcher.newWorld();
        Camera camera = new Camera();
        try {
            launcher.runCommand("punchy play cam");
            launcher.ticks(5);
            camera.setup(player.level(), player, false, false, 0.0f);
            assertEquals(1.5, camera.getPosition().x, 1.0e-4);
            assertEquals(0.7071, camera.rotation().y, 1.0e-3);

            camera.setup(player.level(), new LivingEntity(player.level()), false, false, 0.0f);
            assertEquals(0.0, camera.getPosition().x, 1.0e-6);
            launcher.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            camera.setup(player.level(), player, false, false, 0.0f);
            assertEquals(0.5, camera.getPosition().x, 1.0e-6);
            assertEquals(1.0, camera.rotation().w, 1.0e-6);
        } finally {
            launcher.minecraft.options.setCameraType(CameraType.FIRST_PERSON);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            launcher.ticks(10);
            TestGame.writeAndReload("config/punchy.json", "{}");
        }
    }
}
