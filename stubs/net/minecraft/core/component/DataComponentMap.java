// Stand-in for Minecraft's DataComponentMap.
package net.minecraft.core.component;

import java.util.Map;

import net.minecraft.world.item.Item;

public record DataComponentMap(Item item, Map<DataComponentType<?>, Object> components) {
}
