// Stand-in for Minecraft's AbstractBoat.
package net.minecraft.world.entity.vehicle.boat;

public class AbstractBoat extends net.minecraft.world.entity.Entity {
    public AbstractBoat(net.minecraft.world.level.Level level) { super(level); }
}
