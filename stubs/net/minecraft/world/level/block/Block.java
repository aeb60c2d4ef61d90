// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String name;
    public final boolean solid;
    public final boolean climbable;
    public final boolean water;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, boolean solid, boolean climbable, boolean water) {
        this.name = name;
        this.solid = solid;
        this.climbable = climbable;
        this.water = water;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
