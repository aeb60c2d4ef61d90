// Stand-in for Better Combat's WeaponRegistry.
package net.bettercombat.logic;

import java.util.HashMap;
import java.util.Map;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class WeaponRegistry {
    public static final Map<Item, WeaponAttributes> WEAPONS = new HashMap<>();

    public static WeaponAttributes getAttributes(ItemStack stack) {
        return WEAPONS.get(stack.getItem());
    }
}
