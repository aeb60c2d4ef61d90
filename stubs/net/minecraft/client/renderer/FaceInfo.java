// Stand-in for Minecraft's FaceInfo.
package net.minecraft.client.renderer;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

public enum FaceInfo {
    DOWN("1045"), UP("2376"), NORTH("6402"), SOUTH("3157"), WEST("2013"), EAST("7546");

    private final String corners;

    FaceInfo(String corners) {
        this.corners = corners;
    }

    public static FaceInfo fromFacing(Direction direction) {
        return values()[direction.ordinal()];
    }

    public VertexInfo getVertexInfo(int index) {
        return new VertexInfo(corners.charAt(index) - '0');
    }

    public record VertexInfo(int corner) {
        public Vector3f select(Vector3f from, Vector3f to) {
            return new Vector3f((corner & 4) == 0 ? from.x : to.x, (corner & 2) == 0 ? from.y : to.y, (corner & 1) == 0 ? from.z : to.z);
        }
    }
}
