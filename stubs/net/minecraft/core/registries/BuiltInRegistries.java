// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /**
     * getKey gives null for an unregistered item; Minecraft's defaulted item registry returns
     * minecraft:air.
     */
    public static final Registry<Item> ITEM = new Registry<>();
}
