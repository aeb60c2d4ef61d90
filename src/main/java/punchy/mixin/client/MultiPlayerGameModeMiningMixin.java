/*
 * Reports block mining to MiningActionTracker by forwarding start, continue and stop calls with
 * the position, the face and the exact crosshair hit point. Whether the target is worth tracking,
 * meaning a non-air block, is checked at HEAD and read back at RETURN through per-instance flags.
 * Start and continue therefore judge the block as it was before the call ran.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.MiningActionTracker;

@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMiningMixin {
    /**
     * Written at HEAD and read at RETURN of the same method. Separate flags keep start and
     * continue from overwriting each other's result.
     */
    @Unique
    private boolean punchy$startTargetWasTrackable;
    @Unique
    private boolean punchy$continueTargetWasTrackable;

    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    private void punchy$captureStartDestroy(BlockPos blockPos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        this.punchy$startTargetWasTrackable = this.punchy$isTrackableMiningTarget(blockPos);
    }

    @Inject(method = "startDestroyBlock", at = @At("RETURN"))
    private void punchy$onStartDestroy(BlockPos blockPos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        if (!this.punchy$startTargetWasTrackable) {
            return;
        }
        Vec3 hitLocation = this.punchy$resolveHitLocation(blockPos, direction);
        // A true return records a started mine; any other result, including null, records only an
        // attempt.
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            MiningActionTracker.recordStart(blockPos, direction, hitLocation);
        } else {
            MiningActionTracker.recordAttempt(blockPos, direction, hitLocation);
        }
    }

    @Inject(method = "continueDestroyBlock", at = @At("HEAD"))
    private void punchy$captureContinueDestroy(BlockPos blockPos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        this.punchy$continueTargetWasTrackable = this.punchy$isTrackableMiningTarget(blockPos);
    }

    @Inject(method = "continueDestroyBlock", at = @At("RETURN"))
    private void punchy$onContinueDestroy(BlockPos blockPos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Only successful continue calls on a block that was non-air beforehand are recorded.
        if (Boolean.TRUE.equals(cir.getReturnValue()) && this.punchy$continueTargetWasTrackable) {
            MiningActionTracker.recordContinue(blockPos, direction, this.punchy$resolveHitLocation(blockPos, direction));
        }
    }

    /**
     * Recorded every time, whether or not any mining was tracked.
     */
    @Inject(method = "stopDestroyBlock", at = @At("HEAD"))
    private void punchy$onStopDestroy(CallbackInfo ci) {
        MiningActionTracker.recordStop();
    }

    /**
     * Returns false without a client, a level or a position; air is never tracked.
     */
    @Unique
    private boolean punchy$isTrackableMiningTarget(BlockPos blockPos) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.level == null || blockPos == null) {
            return false;
        }
        BlockState state = client.level.getBlockState(blockPos);
        return state != null && !state.isAir();
    }

    /**
     * Returns the precise hit point only when the crosshair currently hits this same block, and
     * the same face when a direction is given. In every other case the tracker receives null.
     */
    @Unique
    private Vec3 punchy$resolveHitLocation(BlockPos blockPos, Direction direction) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.hitResult == null || blockPos == null) {
            return null;
        }
        HitResult hit = client.hitResult;
        if (!(hit instanceof BlockHitResult blockHit)) {
            return null;
        }
        if (hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        if (!blockPos.equals(blockHit.getBlockPos())) {
            return null;
        }
        if (direction != null && blockHit.getDirection() != direction) {
            return null;
        }
        return blockHit.getLocation();
    }
}
