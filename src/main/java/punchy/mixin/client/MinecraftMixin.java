/*
 * Feeds the client's drop and attack input into the tracking state. Before the main-hand stack is
 * dropped via the keybind, a snapshot and a drop-triggered use are recorded. Around startAttack, a
 * critical-hit candidate is noted first and then either turned into a recorded attack or cleared.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.ToolTuning;
import punchy.client.state.AttackActionTracker;
import punchy.client.state.MiningActionTracker;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.UseActionTracker;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyTuningConfig;

@Mixin(Minecraft.class)
public class MinecraftMixin {
    /**
     * Injected just before LocalPlayer.drop is invoked, so the main-hand stack still holds the
     * item about to be dropped.
     */
    @Inject(method = "handleKeybinds", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;drop(Z)Z"))
    private void punchy$onDropKeyUse(CallbackInfo ci) {
        Minecraft mc = (Minecraft)(Object)this;
        if (mc.player == null) {
            return;
        }
        LocalPlayer player = mc.player;
        ItemStack stack = player.getMainHandItem();
        if (stack == null || stack.isEmpty()) {
            return;
        }
        UseItemStateMachine.capturePendingDropSnapshot(InteractionHand.MAIN_HAND, stack);
        UseActionTracker.recordUse(InteractionHand.MAIN_HAND, UseActionTracker.TriggerType.DROP_ITEM);
    }

    @Inject(method = "startAttack", at = @At("HEAD"))
    private void punchy$onStartAttackHead(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = (Minecraft)(Object)this;
        AttackActionTracker.recordCriticalCandidate(mc);
    }

    @Inject(method = "startAttack", at = @At("RETURN"))
    private void punchy$onStartAttackReturn(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = (Minecraft)(Object)this;
        // True when a block is targeted with a stack whose mining animation is configured off.
        boolean disabledMiningBlock = mc.player != null && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK && PunchyTuningConfig.isMiningAnimationDisabledForStack(mc.player.getMainHandItem());
        // On a true result an attack is recorded, with two exceptions. A mining_v2 swing at a
        // block drops the pending critical. A mining-disabled block while mining is active records
        // nothing and keeps the critical. A false result clears the critical except on a
        // mining-disabled block.
        if (cir.getReturnValue() != null && cir.getReturnValue()) {
            if (mc.player != null && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK && shouldSuppressBlockAttack(mc.player.getMainHandItem())) {
                AttackActionTracker.clearPendingCritical();
                return;
            }
            if (disabledMiningBlock && MiningActionTracker.isMiningActive()) {
                return;
            }
            AttackActionTracker.recordAttack();
        } else if (!disabledMiningBlock) {
            AttackActionTracker.clearPendingCritical();
        }
    }

    /**
     * True only for non-empty, non-spear stacks whose mining animation is enabled and whose custom
     * animation type is mining_v2.
     */
    private static boolean shouldSuppressBlockAttack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (PunchyTuningConfig.isMiningAnimationDisabledForStack(stack)) {
            return false;
        }
        if (SpearStateMachine.isSpearStack(stack)) {
            return false;
        }
        return ToolTuning.hasCustomAnimationType(stack, "mining_v2");
    }
}
