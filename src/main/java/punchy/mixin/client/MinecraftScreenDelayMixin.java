/*
 * Intercepts screen changes. A screen the delay state holds back is queued and the switch is
 * cancelled; otherwise the container-close animation state is told the outgoing and incoming
 * screen.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.state.ContainerCloseAnimationState;
import punchy.client.state.InterfaceDelayState;

@Mixin(Minecraft.class)
public class MinecraftScreenDelayMixin {
    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void punchy$delayInterface(Screen screen, CallbackInfo ci) {
        if (InterfaceDelayState.shouldDelay(screen)) {
            InterfaceDelayState.queue(screen);
            ci.cancel();
            return;
        }
        Minecraft client = (Minecraft)(Object)this;
        // At HEAD, client.screen is still the outgoing screen.
        ContainerCloseAnimationState.onScreenChange(client, client.screen, screen);
    }
}
