/*
 * Resolves an item's render state through the game's item model resolver for a fresh player moving
 * 0.5 along x, optionally using the item. Each submission is reduced to its sprite names plus its
 * x and y translation. One group of tests checks that an item in use keeps its idle transform in
 * first person, and that a blacklist turns this off. Another checks that pack creature-bucket
 * layers sway unless tuning disables their physics. A third checks that a combat-mod weapon gets
 * the use-free transform only when the mod is listed and compat is on. Config and tuning are
 * written back to {} at the end.
 */
package punchy.client.render;

import static net.minecraft.world.item.ItemDisplayContext.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

import punchy.TestGame;

class ItemModelResolverHooksTest {
    static List<String> draw(ItemStack stack, boolean using, ItemDisplayContext context) {
        var player = TestGame.get().newWorld();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setDeltaMovement(new Vec3(0.5, 0, 0));
        if (using) {
            player.startUsingItem(InteractionHand.MAIN_HAND);
        }
        var state = new ItemStackRenderState();
        TestGame.get().minecraft.getItemModelResolver().updateForLiving(state, stack, context, player);
        var collector = new SubmitNodeCollector();
        state.submit(new PoseStack(), collector, 0, 0, 0);
        // Each entry reads "[sprite paths] m30 m31", the translation on x and y.
        return collector.submissions.stream().map(s -> s.quads.stream().map(q -> q.sprite().contents().name().getPath()).toList()
                + " " + s.pose.m30() + " " + s.pose.m31()).toList();
    }

    static void config(String json) {
        TestGame.writeAndReload("config/punchy.json", json);
    }

    static List<String> sword(boolean using) {
        return draw(new ItemStack(DIAMOND_SWORD), using, THIRD_PERSON_RIGHT_HAND);
    }

    @Test
    void firstPersonKeepsIdleTransformWhileUsing() {
        var idle = draw(new ItemStack(BONE_MEAL), false, THIRD_PERSON_RIGHT_HAND);
        // First person while using must match third person idle, while third person while using
        // must differ.
        assertEquals(idle, draw(new ItemStack(BONE_MEAL), true, FIRST_PERSON_RIGHT_HAND));
        assertNotEquals(idle, draw(new ItemStack(BONE_MEAL), true, THIRD_PERSON_RIGHT_HAND));
        var meal = new ItemStack(BONE_MEAL);
        // A custom item_model pointing at minecraft:meal, defined by a pack written into the game
        // directory, must behave the same.
        meal.set(DataComponents.ITEM_MODEL, Identifier.withDefaultNamespace("meal"));
        TestGame.writeAndReload("pack/assets/minecraft/items/meal.json", "{textures:['item/meal'],translation:[1,0,0]}",
                TestGame.get().minecraft.gameDirectory.toPath().resolve("pack"));
        assertEquals(draw(meal, false, THIRD_PERSON_RIGHT_HAND), draw(meal, true, FIRST_PERSON_RIGHT_HAND));
        // Blacklisting bone_meal brings back the in-use transform in first person.
        config("{itemBlacklist:['bone_meal']}");
        assertNotEquals(idle, draw(new ItemStack(BONE_MEAL), true, FIRST_PERSON_RIGHT_HAND));
        config("{}");
    }

    @Test
    void packCreatureBucketSwaysUnlessPhysicsOff() {
        TestGame.writeAndReload("pack/assets/minecraft/items/axolotl_bucket.json",
                "{textures:['item/axolotl_bucket','item/axolotl_water','item/balde','item/balde_axolotl','item/x']}");
        // Creature physics is off only for the offhand. In the left-hand context the creature
        // layers stay at -0.5, and in the right-hand context they move to -0.75 on x. The water
        // and bucket layers remain at -0.5 in both.
        TestGame.writeAndReload("config/punchy-tuning.json", "{tools:{creature_bucket:{offhand:{creaturePhysics:false}}}}",
                TestGame.get().minecraft.gameDirectory.toPath().resolve("pack"));
        var kept = "[item/axolotl_water, item/balde] -0.5 -0.5";
        var creature = "[item/axolotl_bucket, item/balde_axolotl, item/x]";
        assertEquals(List.of(kept, creature + " -0.75 -0.5"), draw(new ItemStack(AXOLOTL_BUCKET), false, FIRST_PERSON_RIGHT_HAND));
        assertEquals(List.of(kept, creature + " -0.5 -0.5"), draw(new ItemStack(AXOLOTL_BUCKET), false, FIRST_PERSON_LEFT_HAND));
        TestGame.writeAndReload("config/punchy-tuning.json", "{}");
        // Reloading without the pack drops its layers, leaving the single item/axolotl_bucket
        // sprite.
        assertEquals(List.of("[item/axolotl_bucket] -0.5 -0.5"), draw(new ItemStack(AXOLOTL_BUCKET), false, FIRST_PERSON_RIGHT_HAND));
    }

    @Test
    void betterCombatWeaponGetsUseFreeTransform() {
        var idle = sword(false);
        var inUse = sword(true);
        // Registering the sword as a weapon changes nothing until "bettercombat" is listed as
        // loaded. Setting betterCombatCompat to false, or clearing the registry, brings back the
        // in-use transform.
        WeaponRegistry.WEAPONS.put(DIAMOND_SWORD, new WeaponAttributes());
        assertEquals(inUse, sword(true));
        ModList.get().roots.put("bettercombat", null);
        assertEquals(idle, sword(true));
        config("{betterCombatCompat:false}");
        assertEquals(inUse, sword(true));
        config("{}");
        WeaponRegistry.WEAPONS.clear();
        assertEquals(inUse, sword(true));
    }
}
