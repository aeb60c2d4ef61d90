// Stand-in for Minecraft's Quadrant.
package com.mojang.math;

public enum Quadrant {
    R0, R90, R180, R270;

    public static Quadrant parseJson(int degrees) {
        // Any angle maps, 45 giving R0; Minecraft rejects non-multiples of 90.
        return values()[Math.floorMod(degrees / 90, 4)];
    }

    public int rotateVertexIndex(int index) {
        return (index + ordinal()) % 4;
    }
}
