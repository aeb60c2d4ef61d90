/*
 * Bridges to the Better Combat mod: it checks whether the mod is loaded and whether the weapon
 * registry has attributes for a stack. isWeaponStack links against the mod's classes, so it
 * belongs behind an isAvailable check.
 */
package punchy.compat;

import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class BetterCombatCompat {
    private BetterCombatCompat() {
    }

    public static boolean isAvailable() {
        return ModList.get().isLoaded("bettercombat");
    }

    public static boolean isWeaponStack(ItemStack stack) {
        return WeaponRegistry.getAttributes(stack) != null;
    }
}
