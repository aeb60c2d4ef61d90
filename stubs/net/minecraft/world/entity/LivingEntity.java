// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity implements ItemOwner {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float xxa;
    public float zza;
    public float health = 20.0f;

    public LivingEntity(Level level) {
        super(level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void startUsingItem(InteractionHand hand) {
        // Starts no use countdown, unlike Minecraft's, which also sets the remaining use ticks.
        usedHand = hand;
        useItem = getItemInHand(hand);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public boolean onClimbable() {
        return level.getBlockState(BlockPos.containing(position().x, position().y, position().z)).getBlock().climbable;
    }

    @Override
    public boolean isAlive() {
        return health > 0;
    }

    /**
     * Always false here; Minecraft's reports the entity's fall-flying flag.
     */
    public boolean isFallFlying() {
        return false;
    }
}
