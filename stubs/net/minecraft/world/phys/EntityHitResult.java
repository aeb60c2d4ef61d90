// Stand-in for Minecraft's EntityHitResult.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    /**
     * The entity itself is not kept.
     */
    public EntityHitResult(Entity entity) {
        super(entity.position());
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
