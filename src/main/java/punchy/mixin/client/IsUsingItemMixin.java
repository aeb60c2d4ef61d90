/*
 * Makes the "is using item" model condition report false while UseAnimationSuppressor is forcing
 * it, by cancelling the property's get at its start with a false result.
 */
package punchy.mixin.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.IsUsingItem;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.UseAnimationSuppressor;

@Mixin(IsUsingItem.class)
public class IsUsingItemMixin {
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void punchy$suppressUse(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, ItemDisplayContext context, CallbackInfoReturnable<Boolean> cir) {
        // When the suppressor is not forcing, the callback does nothing and the vanilla check runs
        // unchanged; the stack, the entity and the other arguments are never consulted.
        if (UseAnimationSuppressor.isForced()) {
            cir.setReturnValue(false);
        }
    }
}
