// Stand-in for Minecraft's MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        return !minecraft.level.getBlockState(pos).isAir();
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        return startDestroyBlock(pos, direction);
    }

    public void stopDestroyBlock() {
    }

    /**
     * Only snowballs succeed, shrinking by one; Minecraft lets the held item's use decide and
     * sends it to the server.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.SNOWBALL)) {
            return InteractionResult.PASS;
        }
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /**
     * Only chests succeed, opening a bare container screen; Minecraft lets block and item decide.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (!minecraft.level.getBlockState(hit.getBlockPos()).is(Blocks.CHEST)) {
            return InteractionResult.PASS;
        }
        minecraft.setScreen(new AbstractContainerScreen<>());
        return InteractionResult.SUCCESS;
    }

    public InteractionResult interact(Player player, Entity entity, InteractionHand hand) {
        return entity.isAlive() ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    public InteractionResult interactAt(Player player, Entity entity, EntityHitResult hit, InteractionHand hand) {
        return entity instanceof ArmorStand ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
