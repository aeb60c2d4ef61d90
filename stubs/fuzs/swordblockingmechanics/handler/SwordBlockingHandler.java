// Stand-in for Sword Blocking Mechanics' SwordBlockingHandler.
package fuzs.swordblockingmechanics.handler;

import fuzs.puzzleslib.api.event.v1.core.EventResult;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class SwordBlockingHandler {
    public static EventResult onUseItem(Player player, Level level, InteractionHand hand) {
        if (!player.getItemInHand(hand).is(Items.DIAMOND_SWORD)) {
            return EventResult.PASS;
        }
        player.startUsingItem(hand);
        return EventResult.INTERRUPT;
    }

    public static EventResult onUseItemStop(LivingEntity entity, ItemStack stack, InteractionHand hand, int ticks) {
        return EventResult.PASS;
    }
}
