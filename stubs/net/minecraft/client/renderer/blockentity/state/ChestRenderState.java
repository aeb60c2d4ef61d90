// Stand-in for Minecraft's ChestRenderState.
package net.minecraft.client.renderer.blockentity.state;

public class ChestRenderState {
    public float open;
    public float angle;
}
