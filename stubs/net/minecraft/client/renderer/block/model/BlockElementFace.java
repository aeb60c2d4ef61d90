// Stand-in for Minecraft's BlockElementFace.
package net.minecraft.client.renderer.block.model;

import com.mojang.math.Quadrant;

public final class BlockElementFace {
    public static float getU(UVs uvs, Quadrant rotation, int vertex) {
        int i = rotation.rotateVertexIndex(vertex);
        return i < 2 ? uvs.minU() : uvs.maxU();
    }

    public static float getV(UVs uvs, Quadrant rotation, int vertex) {
        int i = rotation.rotateVertexIndex(vertex);
        return i == 0 || i == 3 ? uvs.minV() : uvs.maxV();
    }

    public record UVs(float minU, float minV, float maxU, float maxV) {
    }
}
