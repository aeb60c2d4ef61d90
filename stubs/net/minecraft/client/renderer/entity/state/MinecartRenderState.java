// Stand-in for Minecraft's MinecartRenderState.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.level.block.state.BlockState;

public class MinecartRenderState {
    public int lightCoords;
    public BlockState displayBlockState;
}
