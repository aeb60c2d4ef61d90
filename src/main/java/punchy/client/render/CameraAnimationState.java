/*
 * Samples the current animation pose for a named bone and turns it into a camera translation and
 * rotation. The no-argument forms read the "camera" bone from the shared pose handler; the
 * overloads take any handler and bone. A missing sample yields a zero offset or an identity
 * rotation, so callers can apply the result without checking.
 */
package punchy.client.render;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

public final class CameraAnimationState {
    private static final String CAMERA_BONE = "camera";

    private CameraAnimationState() {
    }

    public static boolean isActive() {
        // Only the rotation sample is tested, so a bone that has only position data counts as
        // inactive.
        return PunchyAnimationManager.POSE_HANDLER.sampleRotation(CAMERA_BONE) != null;
    }

    public static Vector3f offset() {
        return offset(PunchyAnimationManager.POSE_HANDLER, CAMERA_BONE);
    }

    public static Quaternionf rotation() {
        return rotation(PunchyAnimationManager.POSE_HANDLER, CAMERA_BONE);
    }

    public static Vector3f offset(PoseHandler handler, String bone) {
        float[] position = handler.samplePosition(bone);
        if (position == null) {
            return new Vector3f();
        }
        // Position is divided by 16. For example, a sample of (8, 0, 16) becomes (0.5, 0, 1).
        return new Vector3f(position[0], position[1], position[2]).div(16.0f);
    }

    public static Quaternionf rotation(PoseHandler handler, String bone) {
        float[] rotation = handler.sampleRotation(bone);
        if (rotation == null) {
            return new Quaternionf();
        }
        // Samples are in degrees. rotationXYZ overwrites the new quaternion with the rotation
        // built from the three converted angles.
        return new Quaternionf().rotationXYZ((float) Math.toRadians(rotation[0]), (float) Math.toRadians(rotation[1]),
                (float) Math.toRadians(rotation[2]));
    }
}
