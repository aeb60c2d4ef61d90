// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block getBlock) {
    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean isAir() {
        return getBlock == Blocks.AIR;
    }

    public boolean blocksMotion() {
        return getBlock.solid;
    }

    /**
     * Gives only water or empty, with no lava or flow levels.
     */
    public FluidState getFluidState() {
        return getBlock.water ? FluidState.WATER : FluidState.EMPTY;
    }
}
