// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Entity vehicle;
    public double fallDistance;
    public int tickCount;

    public Entity(Level level) {
        this.level = level;
    }

    /**
     * Moves by deltaMovement each tick with no collision; Minecraft's Entity.tick does not move
     * the entity.
     */
    public void tick() {
        tickCount++;
        setPos(position.x + deltaMovement.x, position.y + deltaMovement.y, position.z + deltaMovement.z);
        if (onGround()) {
            fallDistance = 0;
        } else if (deltaMovement.y < 0) {
            fallDistance -= deltaMovement.y;
        }
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public AABB getBoundingBox() {
        // Uses a fixed 0.6 by 1.8 box for every entity; Minecraft's sizes it from the entity's
        // dimensions.
        return new AABB(position.x - 0.3, position.y, position.z - 0.3, position.x + 0.3, position.y + 1.8, position.z + 0.3);
    }

    public boolean onGround() {
        return level.getBlockState(BlockPos.containing(position.x, position.y - 0.05, position.z)).blocksMotion();
    }

    public boolean isInWater() {
        return level.getFluidState(BlockPos.containing(position.x, position.y + 0.1, position.z)).is(FluidTags.WATER);
    }

    public boolean isUnderWater() {
        return level.getFluidState(BlockPos.containing(position.x, position.y + 1.62, position.z)).is(FluidTags.WATER);
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return true;
    }

    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean hasPassenger(Entity entity) {
        return entity.getVehicle() == this;
    }
}
