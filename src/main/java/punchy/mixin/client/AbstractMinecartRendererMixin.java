/*
 * Shifts the TNT block shown in a minecart up or down while the minecart is drawn in hand, and
 * lets a render state override the light passed to model submission. The head and return hooks of
 * submitMinecartContents form a push-and-translate and pop pair around the contents rendering. The
 * redirect wraps the submitModel call inside submit.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractMinecartRenderer;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.MinecartInHandContext;
import punchy.client.render.MinecartLightState;

@Mixin(AbstractMinecartRenderer.class)
public class AbstractMinecartRendererMixin {
    @Inject(
        method = "submitMinecartContents",
        at = @At("HEAD")
    )
    private void punchy$offsetTnt(MinecartRenderState state, BlockState blockState, PoseStack matrices, SubmitNodeCollector queue, int light, CallbackInfo ci) {
        // The return hook repeats these exact checks so it pops only when this one pushed. This
        // relies on isActive and getTntOffset giving the same answers at the head and the return
        // of the same call.
        if (!MinecartInHandContext.isActive()) return;
        if (blockState == null || blockState.getBlock() != Blocks.TNT) return;
        float offset = MinecartInHandContext.getTntOffset();
        // A zero offset skips both the push and the pop, leaving the pose stack untouched.
        if (offset == 0.0f) return;
        matrices.pushPose();
        // The translation is along Y only, in the current pose's space; for example, an offset of
        // 0.25 raises the block by a quarter unit.
        matrices.translate(0.0f, offset, 0.0f);
    }

    @Inject(
        method = "submitMinecartContents",
        at = @At("RETURN")
    )
    private void punchy$offsetTntTail(MinecartRenderState state, BlockState blockState, PoseStack matrices, SubmitNodeCollector queue, int light, CallbackInfo ci) {
        if (!MinecartInHandContext.isActive()) return;
        if (blockState == null || blockState.getBlock() != Blocks.TNT) return;
        float offset = MinecartInHandContext.getTntOffset();
        if (offset == 0.0f) return;
        // Restores the pose pushed at the head, so the caller sees the stack depth it passed in.
        matrices.popPose();
    }

    @Redirect(
        method = "submit(Lnet/minecraft/client/renderer/entity/state/MinecartRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IIILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V"
        )
    )
    private void punchy$redirectSubmitModel(SubmitNodeCollector instance, Model model, Object state, PoseStack stack, RenderType type,
                                            int light, int overlay, int color,
                                            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        if (state instanceof MinecartLightState lightState) {
            int override = lightState.punchy$getLight();
            // A negative value means no override; zero and above replace the renderer's light.
            if (override >= 0) {
                light = override;
            }
        }
        instance.submitModel(model, state, stack, type, light, overlay, color, crumbling);
    }
}
