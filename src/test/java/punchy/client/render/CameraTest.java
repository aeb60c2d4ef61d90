/*
 * Loads a looping clip whose camera bone is fixed at a y rotation of 90 and an x position of 16,
 * plays it by command, and sets up a camera in several cases. In first person on the player, the
 * camera sits at x 1.5 and its rotation has a y component near 0.7071. For another entity it stays
 * at x 0, and in third-person back it sits at 0.5.
 */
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
        Files.createDirectories(pack.resolve("assets/t/animations"));
        Files.writeString(pack.resolve("assets/t/animations/c.json"), "{\"animations\": {\"cam\": {\"loop\": true,"
                + " \"animation_length\": 1, \"bones\": {\"camera\": {\"rotation\": [0, 90, 0], \"position\": [16, 0, 0]}}}}}");
        TestGame.writeAndReload("config/punchy.json", "{}", pack);
        Launcher game = TestGame.get();
        LocalPlayer player = game.newWorld();
        Camera camera = new Camera();
        game.runCommand("punchy play cam");
        game.ticks(5);
        camera.setup(player.level(), player, false, false, 0);
        assertEquals(1.5, camera.getPosition().x, 1e-4);
        // 0.7071 is sin 45°, the y component of a quaternion for a 90° turn about y.
        assertEquals(0.7071, camera.rotation().y, 1e-3);
        camera.setup(player.level(), new LivingEntity(player.level()), false, false, 0);
        assertEquals(0, camera.getPosition().x);
        game.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        camera.setup(player.level(), player, false, false, 0);
        assertEquals(0.5, camera.getPosition().x);
        game.minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        // Stopping the pose and reloading without the pack keep the shared handler and resources
        // clean for other tests.
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        TestGame.writeAndReload("config/punchy.json", "{}");
    }
}
