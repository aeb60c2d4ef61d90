// Stand-in for Minecraft's AbstractChestBoat.
package net.minecraft.world.entity.vehicle.boat;

public class AbstractChestBoat extends AbstractBoat {
    public AbstractChestBoat(net.minecraft.world.level.Level level) { super(level); }
}
