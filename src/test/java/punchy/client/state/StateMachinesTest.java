/*
 * Checks how the equip, inspect, shield, climb, dry-out, walk-on-water and riding logic choose a
 * clip and an arm on the pose handler, and when climb shows on the separate swim handler. Each
 * test starts from empty punchy and tuning configs, the forward key up, a new world and both
 * handlers stopped. The camera is set to third person before the world is made and back to first
 * person for one tick after. Helpers place a block in the player's spawn block, swap both hands'
 * items, tap the inspect key, start or stop off-hand use and walk out of water. Each helper ticks
 * the game so the state machines run before the asserts.
 */
package punchy.client.state;

import static net.minecraft.client.CameraType.*;
import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.entity.HumanoidArm.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import loader.Launcher;
import punchy.TestGame;
import punchy.client.PunchyClient;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

class StateMachinesTest {
    private static final PoseHandler POSE = PunchyAnimationManager.POSE_HANDLER;
    /**
     * Climb clips are read from this handler, not from POSE.
     */
    private static final PoseHandler SWIM = PunchyAnimationManager.SWIM_HANDLER;
    private final Launcher game = TestGame.get();
    private final Options options = game.minecraft.options;
    private LocalPlayer player;

    @BeforeEach
    void reset() {
        config("{}", "{}");
        options.keyUp.setDown(false);
        camera(THIRD_PERSON_BACK, 0);
        player = game.newWorld();
        camera(FIRST_PERSON, 1);
        POSE.stopImmediateWithBlendOut();
        SWIM.stopImmediateWithBlendOut();
        game.ticks(5);
    }

    private void config(String punchy, String tuning) {
        // Single quotes become double quotes so JSON can be written in Java strings without
        // escapes; {'enableClimbAnimation': false} is written with double quotes around the key.
        TestGame.writeAndReload("config/punchy.json", punchy.replace('\'', '"'));
        TestGame.writeAndReload("config/punchy-tuning.json", tuning.replace('\'', '"'));
    }

    private void camera(CameraType type, int ticks) {
        options.setCameraType(type);
        game.ticks(ticks);
    }

    private static String clip(PoseHandler handler) {
        return handler.isPlaying() ? handler.getCurrentClip().getName() : null;
    }

    private void put(Block block) {
        // (0, 64, 0) is the block the player occupies after newWorld spawns it at (0.5, 64, 0.5).
        game.minecraft.level.setBlockAndUpdate(new BlockPos(0, 64, 0), block.defaultBlockState());
        // Forward is held only when a ladder is placed and released for any other block.
        options.keyUp.setDown(block == Blocks.LADDER);
    }

    private void hold(Item main, Item off, int ticks) {
        player.setItemInHand(MAIN_HAND, new ItemStack(main));
        player.setItemInHand(OFF_HAND, new ItemStack(off));
        // With ticks 0, the next step runs before any tick has followed the swap.
        game.ticks(ticks);
    }

    private void inspect() {
        InspectActionTracker.INSPECT_KEY.setDown(true);
        // The key goes down and up with no tick between, then two ticks run.
        InspectActionTracker.INSPECT_KEY.setDown(false);
        game.ticks(2);
    }

    private void use(boolean use) {
        if (use) {
            // Use always starts with the off hand; the main hand is never used here.
            player.startUsingItem(OFF_HAND);
        } else {
            player.stopUsingItem();
        }
        game.ticks(2);
    }

    private void leaveWater() {
        // Stands in the block put() placed for 40 ticks, then steps two blocks east, out of it,
        // for one tick; with water there, this is the exit the dry-out tests expect to trigger.
        player.setPos(0.5, 64, 0.5);
        game.ticks(40);
        player.setPos(2.5, 64, 0.5);
        game.ticks(1);
    }

    @Test
    void climbStops() {
        put(Blocks.LADDER);
        // Two blocks east, off the ladder, third person shows no climb; on the ladder, third
        // person still shows none.
        player.setPos(2.5, 64, 0.5);
        camera(THIRD_PERSON_BACK, 1);
        assertNull(clip(SWIM));
        player.setPos(0.5, 64, 0.5);
        camera(THIRD_PERSON_BACK, 1);
        assertNull(clip(SWIM));
        // Back in first person, a dry_out clip on POSE keeps climb off SWIM until POSE is stopped.
        camera(FIRST_PERSON, 1);
        game.runCommand("punchy play dry_out");
        game.ticks(1);
        assertNull(clip(SWIM));
        POSE.stopImmediateWithBlendOut();
        game.ticks(1);
        assertEquals("climb", clip(SWIM));
        // Disabling the climb animation in config removes the climb clip within one tick.
        config("{'enableClimbAnimation': false}", "{}");
        game.ticks(1);
        assertNull(clip(SWIM));
    }

    @Test
    void equipOutThenInWithoutClimbOnItsArm() {
        put(Blocks.LADDER);
        // An off-hand torch with a ladder in place plays hand_out on the left arm with no left-arm
        // climb rotation, then hand_in 6 ticks later.
        hold(AIR, TORCH, 2);
        assertEquals("hand_out", clip(POSE));
        assertEquals(LEFT, POSE.getActiveArm());
        assertNull(SWIM.sampleRotation("left_arm"));
        game.ticks(6);
        assertEquals("hand_in", clip(POSE));
    }

    @Test
    void inspectAfterEquipOnHoldingArm() {
        hold(AIR, TORCH, 0);
        // Inspect pressed during the equip leaves hand_out playing; 12 ticks later, inspect plays
        // on the same left arm.
        inspect();
        assertEquals("hand_out", clip(POSE));
        game.ticks(12);
        assertEquals("inspect", clip(POSE));
        assertEquals(LEFT, POSE.getActiveArm());
    }

    @Test
    void shieldHeldWhileUsed() {
        // The shield's inspect entry sets loopSpeed 3, and inspect runs for 20 ticks before the
        // shield is raised.
        config("{}", "{'customAnimations': [{'item': 'minecraft:shield', 'type': 'inspect', 'loopSpeed': 3}]}");
        hold(AIR, SHIELD, 15);
        inspect();
        game.ticks(20);
        use(true);
        // Two ticks after use starts, the clip time is expected to be 0.05 within 1e-4.
        assertEquals(0.05f, POSE.getCurrentTime(), 1e-4);
        game.ticks(10);
        assertEquals("use_shield", clip(POSE));
        assertEquals(LEFT, POSE.getActiveArm());
        // Ending the use leaves no clip.
        use(false);
        assertNull(clip(POSE));
    }

    @Test
    void shieldKeepsOtherEquipSkipsBlacklisted() {
        hold(AIR, SHIELD, 15);
        // Swapping the main hand to a stick starts an equip; raising the shield one tick later
        // plays use_shield while the equip is still in progress.
        hold(STICK, SHIELD, 1);
        use(true);
        assertEquals("use_shield", clip(POSE));
        assertTrue(HandEquipStateMachine.isEquipInProgress());
        // After 12 ticks the equip has finished and use_shield is still playing.
        game.ticks(12);
        assertEquals("use_shield", clip(POSE));
        assertFalse(HandEquipStateMachine.isEquipInProgress());
        use(false);
        // With the shield blacklisted, a new use plays nothing.
        config("{'itemBlacklist': ['minecraft:shield']}", "{}");
        use(true);
        assertNull(clip(POSE));
    }

    @Test
    void clipsFromTuningEntryElseType() {
        // Stick is blacklisted, so inspect with a stick and a torch acts on the off-hand torch and
        // plays its tuned clip hand_in on the left arm.
        config("{'itemBlacklist': ['minecraft:stick']}", "{'customAnimations': [{'item': 'minecraft:torch', 'type': 'inspect', "
                + "'clip': 'hand_in'}, {'item': 'minecraft:shield', 'type': 'use_shield', 'clip': 'climb'}]}");
        hold(STICK, TORCH, 15);
        inspect();
        assertEquals("hand_in", clip(POSE));
        assertEquals(LEFT, POSE.getActiveArm());
        // With shields in both hands there is no inspect entry for them, so inspect plays the
        // type's own clip, while their use_shield entry plays climb.
        hold(SHIELD, SHIELD, 15);
        inspect();
        assertEquals("inspect", clip(POSE));
        use(true);
        assertEquals("climb", clip(POSE));
    }

    @Test
    void dryOutWithOffhandBetweenEffects() {
        put(Blocks.WATER);
        leaveWater();
        // Empty hands give dry_out with no active arm.
        assertEquals("dry_out", clip(POSE));
        assertNull(POSE.getActiveArm());
        hold(AIR, TORCH, 0);
        // With an off-hand torch, the clip time is already 0.55 the tick after leaving; dry_out
        // still plays 8 ticks later and is gone 3 ticks after that.
        leaveWater();
        assertEquals(0.55f, POSE.getCurrentTime(), 1e-4);
        game.ticks(8);
        assertEquals("dry_out", clip(POSE));
        game.ticks(3);
        assertNull(clip(POSE));
    }

    @Test
    void ridingMountsAndPlaysNoDryOut() {
        put(Blocks.WATER);
        // Mounting starts the horse mount transition within a tick; leaving water while riding
        // plays no dry-out.
        player.startRiding(new AbstractHorse(player.level()));
        game.ticks(1);
        assertTrue(PunchyClient.getHorseRidingStateMachine().isMountTransitionActive());
        leaveWater();
        assertNull(clip(POSE));
    }

    @Test
    void dryOutArmWithBlockedItems() {
        // Torch is in dryOutDisabled: a main-hand torch moves dry-out to the left arm, an off-hand
        // torch with a main-hand stick moves it to the right, and torches in both hands give no
        // clip.
        config("{}", "{'dryOutDisabled': ['minecraft:torch'], 'customAnimations': [{'item': 'minecraft:torch', 'type': 'inspect', 'clip': 'climb'}]}");
        put(Blocks.WATER);
        hold(TORCH, AIR, 0);
        leaveWater();
        assertEquals(LEFT, POSE.getActiveArm());
        hold(STICK, TORCH, 0);
        leaveWater();
        assertEquals(RIGHT, POSE.getActiveArm());
        hold(TORCH, TORCH, 0);
        leaveWater();
        assertNull(clip(POSE));
        // Inspecting afterwards leaves no active arm.
        inspect();
        assertNull(POSE.getActiveArm());
    }

    @Test
    void dryOutBlendsFromWalkOnWater() {
        put(Blocks.WATER);
        // Walking forward in water for 40 ticks plays walk_on_water.
        options.keyUp.setDown(true);
        game.ticks(40);
        assertEquals("walk_on_water", clip(POSE));
        // Stepping out of the water switches to dry_out within 5 ticks.
        player.setPos(2.5, 64, 0.5);
        game.ticks(5);
        assertEquals("dry_out", clip(POSE));
        // The handler's right-arm rotation must equal the clip's own sample at the current time
        // within 1e-3, so no walk_on_water blend remains.
        float[] rotation = POSE.getCurrentClip().sample("right_arm", "rotation", POSE.getCurrentTime());
        assertArrayEquals(rotation, POSE.sampleRotation("right_arm"), 1e-3f);
    }
}
