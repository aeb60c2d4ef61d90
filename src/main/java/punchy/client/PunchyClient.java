package punchy.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.state.InspectActionTracker;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.platform.services.IClientPlatform;

public final class PunchyClient {
    private PunchyClient() {
    }

    public static void init(IClientPlatform platform) {
        platform.registerClientTickEnd(PunchyClient::tick);
        platform.registerKeyMapping(InspectActionTracker.INSPECT_KEY);
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "animations"), PunchyAnimationManager::reload);
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "models"), ModelPartsSystem.get()::reload);
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "config"), manager -> {
            PunchyConfig.reload();
            PunchyTuningConfig.reload();
        });
    }

    private static void tick(Minecraft client) {
        InspectActionTracker.tick(client);
        PunchyAnimationManager.POSE_HANDLER.tick();
        PunchyAnimationManager.SWIM_HANDLER.tick();
        AnimationIntentCoordinator.flush();
    }
}
