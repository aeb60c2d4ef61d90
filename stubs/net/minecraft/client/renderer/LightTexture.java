// Stand-in for Minecraft's LightTexture.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static int lightCoordsWithEmission(int packedLight, int emission) {
        return Math.max(packedLight >>> 4 & 15, emission) << 4 | Math.max(packedLight >>> 20 & 15, emission) << 20;
    }
}
