/*
 * Sets up the client side of the mod and drives it every tick. `init` creates the state machine
 * instances, registers `tick` to run at the end of each client tick, registers the inspect key,
 * and registers reload listeners for animations, item models, config and creature buckets. Each
 * `tick` advances the state machines, then the two shared pose handlers, then flushes
 * `AnimationIntentCoordinator`, so one queued animation action is run per tick. `init` must run
 * before the first tick, because the fields and getters stay null until it has.
 */
package punchy.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.render.CreatureBucketAnimator;
import punchy.client.state.AttackStateMachine;
import punchy.client.state.ClimbStateMachine;
import punchy.client.state.ContainerCloseAnimationState;
import punchy.client.state.DryOutStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.HorseRidingStateMachine;
import punchy.client.state.InspectActionTracker;
import punchy.client.state.InspectStateMachine;
import punchy.client.state.InterfaceDelayState;
import punchy.client.state.MudStateMachine;
import punchy.client.state.ShieldStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.client.state.WalkOnWaterStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.platform.services.IClientPlatform;

/**
 * The state machine fields are assigned only in `init`, so they are null before it runs.
 */
public final class PunchyClient {
    private static ClimbStateMachine climb;
    private static DryOutStateMachine dryOut;
    private static InspectStateMachine inspect;
    private static MudStateMachine mud;
    private static ShieldStateMachine shield;
    private static WalkOnWaterStateMachine walkOnWater;
    private static HorseRidingStateMachine horseRiding;
    private static UseItemStateMachine useItem;
    private static AttackStateMachine attack;
    private static InterfaceDelayState interfaceDelay;

    private PunchyClient() {
    }

    public static void init(IClientPlatform platform) {
        climb = new ClimbStateMachine();
        dryOut = new DryOutStateMachine();
        inspect = new InspectStateMachine();
        mud = new MudStateMachine();
        shield = new ShieldStateMachine();
        walkOnWater = new WalkOnWaterStateMachine();
        horseRiding = new HorseRidingStateMachine();
        useItem = new UseItemStateMachine();
        attack = new AttackStateMachine();
        interfaceDelay = new InterfaceDelayState();
        platform.registerClientTickEnd(PunchyClient::tick);
        platform.registerKeyMapping(InspectActionTracker.INSPECT_KEY);
        // Each resource kind gets its own listener id. On a resource reload, clips, item models,
        // config and creature bucket data are all refreshed from the new resource manager.
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "animations"), PunchyAnimationManager::reload);
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "models"), ModelPartsSystem.get()::reload);
        // Both config classes are reloaded together, `PunchyConfig` first, so the two stay in step
        // after a resource reload.
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "config"), manager -> {
            PunchyConfig.reload();
            PunchyTuningConfig.reload();
        });
        platform.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "creature_buckets"), CreatureBucketAnimator::onResourceReload);
    }

    public static WalkOnWaterStateMachine getWalkOnWaterStateMachine() {
        return walkOnWater;
    }

    public static HorseRidingStateMachine getHorseRidingStateMachine() {
        return horseRiding;
    }

    /**
     * The order matters. `flush` is last, so any request queued earlier in this same tick is run
     * in this tick. An action that starts a clip on either pose handler runs after that handler's
     * `tick`, so the clip's time first advances on the next tick.
     */
    private static void tick(Minecraft client) {
        climb.tick(client);
        dryOut.tick(client);
        inspect.tick(client);
        mud.tick(client);
        shield.tick(client);
        ContainerCloseAnimationState.tick(client);
        HandEquipStateMachine.tick(client);
        walkOnWater.tick(client);
        horseRiding.tick(client);
        useItem.tick(client);
        attack.tick(client);
        interfaceDelay.tick(client);
        InspectActionTracker.tick();
        PunchyAnimationManager.POSE_HANDLER.tick();
        PunchyAnimationManager.SWIM_HANDLER.tick();
        AnimationIntentCoordinator.flush();
    }
}
