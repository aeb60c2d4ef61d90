/*
 * Adds an extra offset and rotation from CameraAnimationState to the local player's first-person
 * camera after vanilla setup has placed it. The offset is given in the camera's own frame and is
 * rotated into world space before being added to the position. The extra rotation is composed onto
 * the camera's rotation, and the direction vectors are then rebuilt from it. A mount-transition
 * trace runs whether the animation is active or not.
 */
package punchy.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.PunchyClient;
import punchy.client.render.CameraAnimationState;
import punchy.client.state.HorseRidingStateMachine;

@Mixin(Camera.class)
public abstract class CameraMixin {
    /**
     * The last bucket handled by the trace. Starting at Integer.MIN_VALUE makes the first real
     * bucket always differ.
     */
    private static int punchy$lastMountTraceBucket = Integer.MIN_VALUE;

    @Shadow @Final private static Vector3f FORWARDS;
    @Shadow @Final private static Vector3f UP;
    @Shadow @Final private static Vector3f LEFT;

    @Shadow private Vec3 position;

    @Shadow @Final private Quaternionf rotation;

    @Shadow @Final private Vector3f forwards;
    @Shadow @Final private Vector3f up;
    @Shadow @Final private Vector3f left;
    @Shadow private Entity entity;

    @Shadow protected abstract void setPosition(Vec3 position);

    @Inject(method = "setup", at = @At("TAIL"))
    private void punchy$applyCameraAnimation(Level level, Entity entity, boolean detached, boolean thirdPersonReverse,
                                             float partialTicks, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Skips when the client or its options are not yet available, in third person, and when
        // the camera follows any entity other than the local player.
        if (mc == null || mc.options == null) return;
        if (!mc.options.getCameraType().isFirstPerson()) return;
        if (!(this.entity instanceof LocalPlayer)) return;
        if (mc.player != this.entity) return;
        if (!CameraAnimationState.isActive()) {
            traceMountCameraState(partialTicks, "inactive");
            return;
        }
        traceMountCameraState(partialTicks, "apply");

        Vector3f offset = CameraAnimationState.offset();
        // A zero offset is skipped. Otherwise, rotating by the camera's rotation turns a local
        // offset such as (0, 0, -1) into one along the current view before it is added to the
        // world position.
        if (offset.lengthSquared() > 0.0f) {
            offset.rotate(this.rotation);
            this.setPosition(this.position.add(offset.x, offset.y, offset.z));
        }

        Quaternionf rot = CameraAnimationState.rotation();
        // An identity check with a small tolerance on w, so an exact identity quaternion (0,0,0,1)
        // leaves the camera unchanged.
        if (Math.abs(rot.w - 1.0f) > 1.0e-4f ||
                rot.x != 0.0f || rot.y != 0.0f || rot.z != 0.0f) {
            // Right-multiplying applies the extra rotation in the camera's local frame, after its
            // yaw and pitch.
            Quaternionf newRot = new Quaternionf(this.rotation).mul(rot);
            this.rotation.set(newRot);
            // forwards, up and left are derived from the rotation, so they must be rebuilt from
            // the base vectors or they would still point along the old view.
            this.forwards.set(FORWARDS).rotate(this.rotation);
            this.up.set(UP).rotate(this.rotation);
            this.left.set(LEFT).rotate(this.rotation);
        }
    }

    private static void traceMountCameraState(float partialTicks, String phase) {
        HorseRidingStateMachine riding = PunchyClient.getHorseRidingStateMachine();
        // Runs only during a mount transition.
        if (!riding.isMountTransitionActive()) return;
        float mountTime = riding.getMountRenderTime(partialTicks);
        // Mount time is bucketed into twentieths; for example, 0.93 × 20 = 18.6, which floors to
        // bucket 18. Each bucket is handled once, and buckets below 18 are ignored without being
        // recorded.
        int bucket = (int) Math.floor(mountTime * 20.0f);
        if (bucket == punchy$lastMountTraceBucket) return;
        if (bucket < 18) return;
        punchy$lastMountTraceBucket = bucket;
        CameraAnimationState.rotation();
        CameraAnimationState.offset();
    }
}
