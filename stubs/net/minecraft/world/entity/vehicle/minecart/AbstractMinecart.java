// Stand-in for Minecraft's AbstractMinecart.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractMinecart extends net.minecraft.world.entity.Entity {
    public final BlockState displayBlockState;

    public AbstractMinecart(Level level, BlockState block) { super(level); displayBlockState = block; }
}
