// Stand-in for Minecraft's BoatItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class BoatItem extends Item {
    public final EntityType<?> entityType;

    public BoatItem(EntityType<?> type) { entityType = type; }
}
