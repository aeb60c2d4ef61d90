/*
 * Drives client actions (block and entity use, item use, drops, attacks, mining and container
 * closing) and checks which clip the static pose handler plays one tick later, plus the right
 * arm's mud stage and texture. Before all tests, a tuning file maps snowball use to inspect, stick
 * drops to hand_in, torch block use to a climb close animation, and torch mining to an entry with
 * no clip. After all tests, that file is emptied and the pose stopped. Each test gets a fresh
 * world with a chest one block east on the floor, no screen and 20 ticks. Most checks go through
 * after(), which clears the pose first.
 */
package punchy.client.state;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.*;
import net.minecraft.client.gui.screens.inventory.*;
import net.minecraft.client.renderer.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;

import org.junit.jupiter.api.*;

import loader.Launcher;
import punchy.TestGame;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

class ActionTrackingTest {
    private static final Launcher GAME = TestGame.get();
    private static final Minecraft MC = GAME.minecraft;
    private static final PoseHandler POSE = PunchyAnimationManager.POSE_HANDLER;
    /**
     * Part of the 9 by 9 stone floor that newWorld lays at y 63; CHEST stands on that floor one
     * block east.
     */
    private static final BlockPos STONE = new BlockPos(0, 63, 0);
    private static final BlockPos CHEST = new BlockPos(1, 64, 0);

    @BeforeAll
    static void tuning() {
        TestGame.writeAndReload("config/punchy-tuning.json", """
                {"customAnimations": [{"item": "snowball", "type": "use_item", "clip": "inspect"},
                {"item": "stick", "type": "drop_item", "clip": "hand_in"},
                {"item": "torch", "type": "use_item_on", "closeAnimation": "climb"},
                {"item": "torch", "type": "mining_v2"}]}""");
    }

    @AfterAll
    static void reset() {
        TestGame.writeAndReload("config/punchy-tuning.json", "{}");
        // Stops any clip still playing so it does not carry past this class, since POSE is a
        // static handler.
        POSE.stopImmediateWithBlendOut();
    }

    @BeforeEach
    void world() {
        GAME.newWorld();
        // Closes any screen a previous test left open, such as the chest screen in containerClose.
        MC.setScreen(null);
        MC.level.setBlockAndUpdate(CHEST, Blocks.CHEST.defaultBlockState());
        GAME.ticks(20);
    }

    private static void aim(BlockPos pos) {
        // Sets the crosshair target directly rather than turning the player; the hit point is
        // always the origin and the face always UP, so only the block varies.
        MC.hitResult = new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
    }

    private static void useOn(BlockPos pos) {
        aim(pos);
        // The cast holds because aim has just stored a BlockHitResult.
        MC.gameMode.useItemOn(MC.player, MAIN_HAND, (BlockHitResult) MC.hitResult);
    }

    private static void hold(Item item) {
        MC.player.setItemInHand(MAIN_HAND, new ItemStack(item));
        // Ticks 20 times so the swap is handled before the action under test.
        GAME.ticks(20);
    }

    private static String after(Runnable action) {
        // Clears the current clip first so a returned name can only come from this action; for
        // example, after(() -> useOn(CHEST)) gives use_item_on and an action that starts nothing
        // gives null.
        POSE.stopImmediateWithBlendOut();
        action.run();
        GAME.ticks(1);
        return POSE.isPlaying() ? POSE.getCurrentClip().getName() : null;
    }

    private static String close() {
        return after(() -> MC.setScreen(null));
    }

    private static void fall() {
        MC.player.setPos(0.5, 70, 0.5);
        // With the player lifted above the floor and a nonzero fall distance, the next attack is
        // expected to play attack_critical instead of attack.
        MC.player.fallDistance = 1;
    }

    private static String press(KeyMapping key) {
        String clip = after(() -> key.setDown(true));
        // Released after the tick, so the key is down for exactly one tick and the next press
        // starts from up.
        key.setDown(false);
        return clip;
    }

    /**
     * Ticks, then checks both the right arm's mud stage and the texture of the last render
     * submission from drawing the main-hand arm; stage(2, 20) expects stage 2 and
     * punchy:textures/mud_2.png after 20 more ticks.
     */
    private static void stage(int stage, int ticks) {
        GAME.ticks(ticks);
        assertEquals(stage, MudStateMachine.getStageForArm(HumanoidArm.RIGHT));
        var drawn = new SubmitNodeCollector();
        new ItemInHandRenderer().renderArmWithItem(MC.player, 0, 0, MAIN_HAND, 0, ItemStack.EMPTY, 0, new PoseStack(), drawn, 0);
        // Concatenating with an empty string turns a null texture into the text null, which stage
        // 0 expects.
        assertEquals(stage == 0 ? "null" : "punchy:textures/mud_" + stage + ".png", "" + drawn.submissions.get(drawn.submissions.size() - 1).renderType.texture());
    }

    @Test
    void mud() {
        aim(STONE);
        // The attack key stays held through every stage check below.
        MC.options.keyAttack.setDown(true);
        // Hitting plain stone for 5 ticks leaves no mud.
        stage(0, 5);
        // Turns the chest block into mud; one tick on it gives stage 1, then 20 ticks per further
        // stage up to 3.
        MC.level.setBlockAndUpdate(CHEST, Blocks.MUD.defaultBlockState());
        aim(CHEST);
        stage(1, 1);
        stage(2, 20);
        stage(3, 20);
        aim(STONE);
        // Water placed above the stone, in the player's own block, is expected to clear the stage
        // within one tick once the aim returns to stone.
        MC.level.setBlockAndUpdate(STONE.above(), Blocks.WATER.defaultBlockState());
        stage(0, 1);
        // With enableMud false, 5 ticks on the mud block leave stage 0.
        TestGame.writeAndReload("config/punchy.json", "{\"enableMud\": false}");
        aim(CHEST);
        stage(0, 5);
        MC.options.keyAttack.setDown(false);
        // Restores the default config for later tests.
        TestGame.writeAndReload("config/punchy.json", "{}");
    }

    @Test
    void use() {
        // With the default config, each trigger plays a clip named after its type, and an
        // empty-handed useItem plays nothing.
        assertEquals("use_item_on", after(() -> useOn(CHEST)));
        assertEquals("interact", after(() -> MC.gameMode.interact(MC.player, new Entity(MC.level), MAIN_HAND)));
        assertEquals("interact_at", after(() -> MC.gameMode.interactAt(MC.player, new ArmorStand(MC.level), null, MAIN_HAND)));
        assertNull(after(() -> MC.gameMode.useItem(MC.player, MAIN_HAND)));
        // The tuned snowball entry replaces the clip with inspect.
        hold(Items.SNOWBALL);
        assertEquals("inspect", after(() -> MC.gameMode.useItem(MC.player, MAIN_HAND)));
        hold(Items.BONE_MEAL);
        assertEquals("use_item_on", after(() -> useOn(STONE)));
        // Blacklisting bone meal suppresses the same use that played use_item_on just before.
        TestGame.writeAndReload("config/punchy.json", "{itemBlacklist:['bone_meal']}");
        assertNull(after(() -> useOn(STONE)));
        TestGame.writeAndReload("config/punchy.json", "{}");
    }

    @Test
    void drop() {
        hold(Items.STICK);
        // The tuned stick entry plays hand_in on a drop.
        assertEquals("hand_in", press(MC.options.keyDrop));
    }

    @Test
    void attack() {
        KeyMapping key = MC.options.keyAttack;
        // Targets an entity so the press is an attack on it.
        MC.hitResult = new EntityHitResult(new Entity(MC.level));
        assertEquals("attack", press(key));
        fall();
        assertEquals("attack_critical", press(key));
        hold(Items.TORCH);
        aim(STONE);
        // Expects no clip when mining stone with a torch, the item whose mining_v2 tuning entry
        // names no clip.
        assertNull(press(key));
    }

    @Test
    void containerClose() throws InterruptedException {
        useOn(CHEST);
        // Opening the chest by use and closing its screen plays close_container; with a torch
        // held, the tuned closeAnimation climb plays instead.
        assertEquals("close_container", close());
        hold(Items.TORCH);
        useOn(CHEST);
        assertEquals("climb", close());
        useOn(STONE);
        // Closing an inventory screen opened after using plain stone is expected to give no clip.
        MC.setScreen(new InventoryScreen());
        assertNull(close());
        useOn(STONE);
        // Waits 5.1 seconds of real time, not ticks, so the last block use is older than that when
        // the container screen opens; closing it then gives no clip.
        Thread.sleep(5100);
        MC.setScreen(new AbstractContainerScreen<>());
        assertNull(close());
    }

    @Test
    void interfaceDelay() {
        GAME.runCommand("punchy play use_item_on");
        // With use_item_on started by command, the new screen is expected to be held back: still
        // absent after 2 ticks and shown by 6.
        MC.setScreen(new AbstractContainerScreen<>());
        GAME.ticks(2);
        assertNull(MC.screen);
        GAME.ticks(4);
        assertNotNull(MC.screen);
    }

    @Test
    void trackerRules() {
        var type = UseActionTracker.TriggerType.USE_ITEM_ON;
        UseActionTracker.recordFallbackUse(MAIN_HAND, type, null);
        // A fallback discarded for its hand leaves nothing to drain, while one left in place plays
        // use_item_on on the next tick.
        UseActionTracker.discardFallbackForHand(MAIN_HAND);
        assertTrue(UseActionTracker.drain().isEmpty());
        assertEquals("use_item_on", after(() -> UseActionTracker.recordFallbackUse(MAIN_HAND, type, null)));
        MiningActionTracker.recordAttempt(STONE, null, null);
        // A recorded attempt alone does not mark mining active; a recorded start does.
        assertFalse(MiningActionTracker.isMiningActive());
        MiningActionTracker.recordStart(STONE, null, null);
        assertTrue(MiningActionTracker.isMiningActive());
        fall();
        AttackActionTracker.recordCriticalCandidate(MC);
        // Clearing the pending critical after a candidate makes the next attack plain, even while
        // falling.
        AttackActionTracker.clearPendingCritical();
        assertEquals("attack", after(AttackActionTracker::recordAttack));
    }
}
