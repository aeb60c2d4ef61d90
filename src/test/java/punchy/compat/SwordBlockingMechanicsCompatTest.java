/*
 * Checks the off-hand diamond sword block with the Sword Blocking Mechanics mod registered as
 * loaded and without it. block() starts a use through the mod's handler in a new world. It then
 * joins five values into one string: the render hook's result, the pose clip and arm, the stop
 * hook's result, and whether a clip still plays. With the mod id registered, the render hook is
 * expected to PASS while sword_block plays on the left arm, and the clip ends with the use;
 * without it, the render hook returns INTERRUPT.
 */
package punchy.compat;

import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;
import static punchy.client.animation.PunchyAnimationManager.POSE_HANDLER;

import fuzs.swordblockingmechanics.handler.SwordBlockingHandler;
import net.minecraft.world.item.*;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import punchy.TestGame;

class SwordBlockingMechanicsCompatTest {
    private static String block() {
        var p = TestGame.get().newWorld();
        p.setItemInHand(OFF_HAND, new ItemStack(Items.DIAMOND_SWORD));
        SwordBlockingHandler.onUseItem(p, null, OFF_HAND);
        return fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler.onRenderBothHands(null, OFF_HAND, p, null,
                p.getUseItem(), new com.mojang.blaze3d.vertex.PoseStack(), new net.minecraft.client.renderer.SubmitNodeCollector(),
                0, 0, 0, 0, 0, 0) + " " + POSE_HANDLER.getCurrentClip().getName() + " " + POSE_HANDLER.getActiveArm() + " "
                + SwordBlockingHandler.onUseItemStop(p, null, OFF_HAND, 0) + " " + POSE_HANDLER.isPlaying();
    }

    @Test
    void modLoaded() {
        // Adds the mod id with no path for this test only and removes it after the assertion.
        ModList.get().roots.put("swordblockingmechanics", null);
        assertEquals("PASS sword_block LEFT PASS false", block());
        ModList.get().roots.remove("swordblockingmechanics");
    }

    @Test
    void notLoaded() {
        assertTrue(block().startsWith("INTERRUPT"));
    }
}
