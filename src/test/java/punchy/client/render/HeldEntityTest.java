/*
 * Renders held items and empty hands through ItemInHandRenderer at packed light 7 and checks the
 * submissions. A chest boat's lid must react to falling and landing, clip poses must move the arms
 * while an item in use keeps its idle pose, and the TNT minecart's block must rise by the tuning
 * offset. The mixin accessors must reach their members. The collector and its list are instance
 * fields, and JUnit creates a fresh instance for each test method.
 */
package punchy.client.render;

import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import punchy.TestGame;
import punchy.mixin.client.accessor.*;

class HeldEntityTest {
    SubmitNodeCollector c = new SubmitNodeCollector();
    List<SubmitNodeCollector.Submission> out = c.submissions;
    PoseStack pose = new PoseStack();

    /**
     * Clears earlier submissions so the returned list holds only this render's.
     */
    List<SubmitNodeCollector.Submission> hand(InteractionHand hand, ItemStack stack) {
        out.clear();
        new ItemInHandRenderer().renderArmWithItem(TestGame.get().minecraft.player, 0, 0, hand, 0, stack, 0, pose, c, 7);
        return out;
    }

    /**
     * Checks that light 7 reached the first submission. For the TNT minecart, returns the second
     * submission's y translation minus the first's. For any other item, returns the first
     * submission's chest_lid x rotation.
     */
    float draw(Item item) {
        hand(MAIN_HAND, new ItemStack(item));
        assertEquals(7, out.get(0).light);
        return item == Items.TNT_MINECART ? out.get(1).pose.m31() - out.get(0).pose.m31() : out.get(0).model.root().getChild("chest_lid").xRot;
    }

    @Test
    void heldChestBoatLidOpensWhileFallingAndSettles() {
        // A downward velocity of 1 and a height of 70 stand for falling.
        TestGame.get().newWorld().setDeltaMovement(new Vec3(0, -1, 0));
        TestGame.get().minecraft.player.setPos(0, 70, 0);
        float open = draw(Items.OAK_CHEST_BOAT);
        // The lid opens to a negative angle and opens further on the next draw, so lid state
        // carries over between renders.
        assertTrue(open < 0 && draw(Items.OAK_CHEST_BOAT) < open);
        TestGame.get().minecraft.player.setPos(0, 64, 0);
        // Back at height 64, the next draw has a larger angle than the one before, so the lid
        // swings back toward closed.
        open = draw(Items.OAK_CHEST_BOAT);
        assertTrue(draw(Items.OAK_CHEST_BOAT) > open);
        new AbstractBoatRenderer(true).submit(new BoatRenderState(), pose, c, null);
        assertEquals(0, out.get(1).light + out.get(1).model.root().getChild("chest_lid").xRot);
        assertEquals(0.5f, InHandLidPhysics.updateLid(0, 1, 9, 50_000_009));
        assertEquals(1 / 6f, InHandLidPhysics.updateLid(0, 1, 0, 9));
    }

    @Test
    void clipsPoseTheHandsAndTheItemInUseKeepsItsIdleTransform() {
        var game = TestGame.get();
        var player = game.newWorld();
        game.ticks(20);
        // An empty main hand draws the arm with y scale 1, and an empty off hand draws nothing.
        assertEquals(1, hand(MAIN_HAND, ItemStack.EMPTY).get(0).pose.m11());
        assertTrue(hand(OFF_HAND, ItemStack.EMPTY).isEmpty());
        // While dry_out plays, the main arm is shifted up on y and shrunk on y, and the off hand
        // is drawn. Thirty ticks later the off hand is empty again.
        game.runCommand("punchy play dry_out");
        game.ticks(5);
        var arm = hand(MAIN_HAND, ItemStack.EMPTY).get(0).pose;
        assertTrue(arm.m31() > 0 && arm.m11() < 1);
        assertFalse(hand(OFF_HAND, ItemStack.EMPTY).isEmpty());
        game.ticks(30);
        assertTrue(hand(OFF_HAND, ItemStack.EMPTY).isEmpty());
        var meal = new ItemStack(Items.BONE_MEAL);
        player.setItemInHand(MAIN_HAND, meal);
        var idle = hand(MAIN_HAND, meal).get(0).pose;
        // Starting to use the bone meal leaves its pose equal to the idle pose.
        player.startUsingItem(MAIN_HAND);
        assertEquals(idle, hand(MAIN_HAND, meal).get(0).pose);
    }

    @Test
    void heldTntMinecartLiftsItsBlockByTheTuningOffset() {
        // A tntOffset of 0.25 must show as exactly 0.25 between the block and the cart, with light
        // 7 on the block.
        TestGame.writeAndReload("config/punchy-tuning.json", "{tools:{'minecraft:tnt_minecart':{tntOffset:0.25}}}");
        assertEquals(0.25f, draw(Items.TNT_MINECART), 1e-6);
        assertEquals(7, out.get(1).light);
        // PoseStack.clear is true only when every push was popped.
        assertTrue(pose.clear());
        TestGame.writeAndReload("config/punchy-tuning.json", "{}");
    }

    @Test
    void accessorsReachTheirMembers() {
        ((AbstractMinecartRendererAccessor) new AbstractMinecartRenderer()).punchy$submitMinecartContents(null, Blocks.TNT.defaultBlockState(), pose, c, 0);
        ItemInHandRendererInvoker hand = (ItemInHandRendererInvoker) new ItemInHandRenderer();
        hand.punchy$renderMap(pose, c, 0, null);
        // Each accessor is checked by a visible effect. The minecart contents and the map produce
        // submissions named tnt and map, the open and angle fields take 1 and 2, the boat model is
        // non-null, the fog snippet is returned, and register returns the same pipeline.
        assertEquals(List.of("tnt", "map"), out.stream().map(s -> s.renderType.name()).toList());
        ChestRenderState chest = new ChestRenderState();
        ((ChestRenderStateAccessor) chest).punchy$setOpen(1);
        ((ChestRenderStateAccessor) chest).punchy$setAngle(2);
        assertEquals(3, chest.open + chest.angle);
        assertNotNull(((AbstractBoatRendererAccessor) new AbstractBoatRenderer(false)).punchy$invokeModel());
        assertEquals("fog", RenderPipelinesAccessor.punchy$getMatricesFogLightDirSnippet().name());
        RenderPipeline pipeline = new RenderPipeline("p");
        assertSame(pipeline, RenderPipelinesAccessor.punchy$register(pipeline));
    }
}
