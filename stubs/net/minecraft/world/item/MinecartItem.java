// Stand-in for Minecraft's MinecartItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class MinecartItem extends Item {
    public final EntityType<?> entityType;

    public MinecartItem(EntityType<?> type) { entityType = type; }
}
