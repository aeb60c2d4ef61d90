/*
 * Builds a `ModelPart`'s local transform: translation by its offset, then rotation via `rotateZYX`
 * (Z, then Y, then X, so X applies first to vertices), then per-axis scale.
 */
package punchy.client.modelparts.util;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;

public final class ModelPartMath {
    private ModelPartMath() {
    }

    public static Matrix4f getLocalMatrix(ModelPart part) {
        return new Matrix4f().translate(part.x, part.y, part.z).rotateZYX(part.zRot, part.yRot, part.xRot).scale(part.xScale, part.yScale, part.zScale);
    }
}
