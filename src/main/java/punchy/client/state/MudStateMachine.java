/*
 * Tracks a mud level in static fields shared by all instances and exposes it as a display stage
 * per arm. It fills while mud is being mined and is washed off by water.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.HumanoidArm;

import punchy.config.PunchyConfig;

public final class MudStateMachine {
    /**
     * At 0.02 per tick, mining from clean to full takes 50 ticks.
     */
    private static final float MUD_GAIN_PER_TICK = 0.02f;

    private static float mudAmount = 0.0f;
    private static HumanoidArm mudArm = HumanoidArm.RIGHT;

    public void tick(Minecraft client) {
        if (client == null || client.player == null) {
            return;
        }
        if (!PunchyConfig.enableMud()) {
            return;
        }
        boolean inWater = client.player.isInWater() || client.player.isUnderWater();
        boolean miningMud = MiningActionTracker.isMiningActive()
                && MiningActionTracker.isMiningMud()
                && !client.player.isSpectator();

        // Mud follows the current main arm and is clamped at 1.0.
        if (miningMud) {
            mudArm = client.player.getMainArm();
            mudAmount = Math.min(1.0f, mudAmount + MUD_GAIN_PER_TICK);
        } else if (mudAmount > 0.0f && inWater) {
            mudAmount = 0.0f;
        }
    }

    /**
     * Only the arm holding mud gets a stage. Above 0 and below 0.34 is stage 1, below 0.67 is 2,
     * and anything else is 3; for example, 0.5 gives stage 2.
     */
    public static int getStageForArm(HumanoidArm arm) {
        if (arm == null || arm != mudArm) {
            return 0;
        }
        if (mudAmount <= 0.0f) {
            return 0;
        }
        if (mudAmount < 0.34f) {
            return 1;
        }
        if (mudAmount < 0.67f) {
            return 2;
        }
        return 3;
    }

    public static boolean hasMud() {
        return mudAmount > 0.0f;
    }

    public static float getMudAmount() {
        return mudAmount;
    }
}
