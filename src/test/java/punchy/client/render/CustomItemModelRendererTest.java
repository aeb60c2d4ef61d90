/*
 * Builds a temporary pack that gives the stick a custom element model and adds a second model for
 * item t:w. The stick model has a root bone r with child c, a light level, first-person
 * translations for both hands, and idle and inspect clips. A tuning file adds a particle emitter
 * on bone c. Each test renders one hand through ItemInHandRenderer into a SubmitNodeCollector and
 * inspects the submitted vertices filtered by texture. world() recreates the player holding sticks
 * in both hands, and tests that change held items or clip state call it afterwards. The tuning
 * file is reset after all tests.
 */
package punchy.client.render;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import punchy.TestGame;
import punchy.client.state.InspectActionTracker;

class CustomItemModelRendererTest {
    static LocalPlayer player;

    @BeforeAll
    static void load() throws Exception {
        Path pack = Files.createTempDirectory("pack");
        // Both first-person display entries move the model 16 units along x.
        String hand = "{'translation':[16,0,0]}";
        // Alternating path and content under assets/. The stick model has one 1x8x1 element on
        // bone c and two faces with different uv sizes and texture keys. Then come an empty png
        // and a clip file: t_idle loops r's position from z 0 to 20 over 1, and t_inspect turns r
        // 90 about z for length 1. Last is the t:w model, whose down face names the undefined key
        // #x.
        String[] files = {"minecraft/models/item/stick.json", "{'texture_size':[32,32],'textures':{'0':'#a','a':'t:item/s'},'bones':{'r':"
                + "{'pivot':[8,0,8]},'c':{'pivot':[8,8,8],'parent':'r'}},'elements':[{'from':[8,0,8],'to':[9,8,9],'bone':'c','light_emission':9,"
                + "'faces':{'north':{'uv':[0,0,32,16],'texture':'#0'},'south':{'uv':[0,0,16,16],'texture':'#a'}}}],'display':{'firstperson_righthand':"
                + hand + ",'firstperson_lefthand':" + hand + "},'animations':{'idle':'t_idle','inspect':'t_inspect'}}", "t/textures/item/s.png", "",
                "t/animations/t.json", "{'animations':{'t_idle':{'loop':true,'animation_length':1,'bones':{'r':{'position':{'0':[0,0,0],'1':[0,0,20]}}}},"
                + "'t_inspect':{'animation_length':1,'bones':{'r':{'rotation':[0,0,90]}},'timeline':{'0':'c'}}}}", "t/models/item/w.json",
                "{'textures':{'0':'item/s'},'bones':{'b':{}},'elements':[{'bone':'b','faces':{'up':{'uv':[0,0,1,1],'texture':'#0'},"
                + "'down':{'uv':[0,0,1,1],'texture':'#x'}}}]}"};
        // Steps by two through the four path and content pairs.
        for (int i = 0; i < 8; i += 2) {
            Path path = pack.resolve("assets/" + files[i]);
            Files.createDirectories(path.getParent());
            Files.writeString(path, files[i + 1]);
        }
        // Rate 0.5 with lifetime 4 gives one particle every other tick, each living four ticks.
        TestGame.writeAndReload("config/punchy-tuning.json", "{'tools':{'minecraft:stick':{'particleEmitters':[{'bone':'c','rate':0.5,"
                + "'lifetime':4,'velocity':[0,1,0],'texture':'t:p'}]}}}", pack);
        world();
    }

    static void world() {
        player = TestGame.get().newWorld();
        player.setItemInHand(MAIN_HAND, new ItemStack(Items.STICK));
        player.setItemInHand(OFF_HAND, new ItemStack(Items.STICK));
    }

    @AfterAll
    static void reset() {
        TestGame.writeAndReload("config/punchy-tuning.json", "{}");
    }

    /**
     * Renders the hand with zero partial tick, pitch, swing and equip progress at light 0, then
     * keeps only the submissions whose render type uses the given texture.
     */
    static List<SubmitNodeCollector.Submission> draw(InteractionHand hand, String texture) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        new ItemInHandRenderer().renderArmWithItem(player, 0, 0, hand, 0, player.getItemInHand(hand), 0, new PoseStack(), collector, 0);
        return collector.submissions.stream().filter(s -> s.renderType.texture().toString().equals(texture)).toList();
    }

    static List<Vector3f> model(InteractionHand hand) {
        return draw(hand, "minecraft:textures/atlas/items.png").stream().flatMap(s -> s.vertices.stream()).map(v -> v.position).toList();
    }

    /**
     * Compares the first two vertices of the first face. The result is positive when that edge
     * runs more along x than along y and negative otherwise, so a 90° turn about z flips the sign
     * for the upright 8-high element.
     */
    static float alongX() {
        Vector3f edge = model(MAIN_HAND).get(0).sub(model(MAIN_HAND).get(1));
        return Math.abs(edge.x) - Math.abs(edge.y);
    }

    @Test
    void drawnFromElementsInsteadOfGameModel() {
        List<SubmitNodeCollector.Submission> faces = draw(MAIN_HAND, "minecraft:textures/atlas/items.png");
        // The two faces end with v 0.5 and 1 at vertex 1, so the uv comes from the pack model's
        // faces.
        assertEquals(List.of(0.5f, 1f), faces.stream().map(s -> s.vertices.get(1).v).toList());
        // Light level 9 is packed into both the block and the sky fields of packed light, 9<<4 and
        // 9<<20, even though the render passed 0.
        assertEquals(9 << 4 | 9 << 20, faces.get(0).vertices.get(0).light);
        float sum = 0;
        for (InteractionHand hand : InteractionHand.values()) {
            for (Vector3f vertex : model(hand)) {
                sum += vertex.x / 8;
            }
        }
        assertEquals(1, sum, 1e-4);
        player.setItemInHand(OFF_HAND, new ItemStack(Items.TORCH));
        assertEquals(1, draw(OFF_HAND, "minecraft:textures/atlas/items.png").get(0).quads.size());
        player.setItemInHand(OFF_HAND, new ItemStack(Items.STICK));
    }

    @Test
    void faceTexturesResolveInTheModelsNamespaceAndUndefinedKeysAreSkipped() {
        player.setItemInHand(OFF_HAND, new ItemStack(BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("t", "w"), new Item())));
        // Only the up face's four vertices remain, because the down face's key #x is undefined.
        // The up face's item/s resolves in namespace t.
        assertEquals(4, model(OFF_HAND).size());
        world();
    }

    @Test
    void partsFollowIdleThenInspectOnce() {
        // The looping idle clip moves bone r along z, so the first vertex's z changes after five
        // ticks.
        float z = model(MAIN_HAND).get(0).z;
        TestGame.get().ticks(5);
        assertNotEquals(z, model(MAIN_HAND).get(0).z);
        // One press and release starts inspect once. The clip has length 1, which is 20 ticks at
        // 0.05 per tick, so after 15 ticks the element lies along x, and after 30 more the clip
        // has ended and the element stands upright.
        InspectActionTracker.INSPECT_KEY.setDown(true);
        InspectActionTracker.INSPECT_KEY.setDown(false);
        TestGame.get().ticks(15);
        assertTrue(alongX() > 0);
        TestGame.get().ticks(30);
        assertTrue(alongX() < 0);
        // After a fresh world and 20 ticks, idle motion must resume.
        world();
        TestGame.get().ticks(20);
        z = model(MAIN_HAND).get(0).z;
        TestGame.get().ticks(5);
        assertNotEquals(z, model(MAIN_HAND).get(0).z);
    }

    @Test
    void particlesBornAtBoneMoveAgeForTheirArm() {
        // The first corner's y grows with particle age, so this rounded value collects the
        // distinct ages seen across eight ticks.
        Set<Long> ages = new TreeSet<>();
        for (int i = 0; i < 8; i++) {
            TestGame.get().ticks(1);
            draw(MAIN_HAND, "t:textures/p.png").forEach(s -> ages.add(Math.round(s.vertices.get(0).position.y * 16 + 0.32)));
        }
        // With lifetime 4, particles aged 4 or more are culled, so only ages 0 to 3 appear.
        assertEquals(Set.of(0L, 1L, 2L, 3L), ages);
        // Off-hand particles render on the negative-x side, in the left arm's space.
        assertTrue(draw(OFF_HAND, "t:textures/p.png").get(0).vertices.get(0).position.x < 0);
    }
}
