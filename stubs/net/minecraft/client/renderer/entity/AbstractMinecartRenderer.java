// Stand-in for Minecraft's AbstractMinecartRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractMinecartRenderer extends EntityRenderer<AbstractMinecart, MinecartRenderState> {
    public MinecartRenderState createRenderState() { return new MinecartRenderState(); }
    /**
     * Only the display block is copied; Minecraft also fills in rotation.
     */
    public void extractRenderState(AbstractMinecart cart, MinecartRenderState state, float partialTick) { state.displayBlockState = cart.displayBlockState; }

    public void submit(MinecartRenderState state, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        // Minecraft rotates the pose first; here it is used as given.
        out.submitModel(null, state, pose, new RenderType("minecart", null), state.lightCoords, 0, -1, null);
        if (!state.displayBlockState.isAir()) submitMinecartContents(state, state.displayBlockState, pose, out, state.lightCoords);
    }

    protected void submitMinecartContents(MinecartRenderState state, BlockState block, PoseStack pose, SubmitNodeCollector out, int light) {
        out.submitModel(null, block, pose, new RenderType(block.getBlock().name, null), light, 0, -1, null);
    }
}
