package punchy.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.state.AttackStateMachine;
import punchy.client.state.ContainerCloseAnimationState;
import punchy.client.state.InspectActionTracker;
import punchy.client.state.InterfaceDelayState;
import punchy.client.state.MudStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.platform.services.IClientPlatform;

public final class PunchyClient {
    private static final MudStateMachine MUD = new MudStateMachine();
    private static final UseItemStateMachine USE_ITEM = new UseItemStateMachine();
    private static final AttackStateMachine ATTACK = new AttackStateMachine();
    private static final InterfaceDelayState INTERFACE_DELAY = new InterfaceDelayState();

    private PunchyClient() {
    }

    public static void init(IClientPlatform platform) {
        platform.registerClientTickEnd(PunchyClient::tick);
        platform.registerKeyMapping(InspectActionTracker.INSPECT_KEY);
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "animations"), PunchyAnimationManager::reload);
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "config"), manager -> {
            PunchyConfig.reload();
            PunchyTuningConfig.reload();
        });
    }

    private static void tick(Minecraft client) {
        MUD.tick(client);
        ContainerCloseAnimationState.tick(client);
        USE_ITEM.tick(client);
        ATTACK.tick(client);
        INTERFACE_DELAY.tick(client);
        InspectActionTracker.tick(client);
        PunchyAnimationManager.POSE_HANDLER.tick();
        PunchyAnimationManager.SWIM_HANDLER.tick();
        AnimationIntentCoordinator.flush();
    }
}
