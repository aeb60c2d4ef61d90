/*
 * Keeps per-arm billboard particles that spawn at named bones of a rendered model and drift in
 * that arm's root space. setRenderRoot must run for an arm before spawning, because spawn
 * multiplies by the stored root inverse to express bone matrices relative to that root.
 * emitDefinitionForRenderBones spawns a steady stream according to each emitter's rate. queue,
 * followed by emitPendingForRenderBones, fires one-off bursts. renderForArm culls expired
 * particles and submits each remaining one as a textured quad. All state lives in a static per-arm
 * map.
 */
package punchy.client.modelparts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.render.ToolTuning.ParticleEmitter;

public final class ModelPartsParticleSystem {
    /**
     * One Arm per side, created on first use through arm().
     */
    private static final Map<HumanoidArm, Arm> ARMS = new EnumMap<>(HumanoidArm.class);

    private ModelPartsParticleSystem() {
    }

    public static void setRenderRoot(HumanoidArm arm, Matrix4f root) {
        arm(arm).rootInverse = new Matrix4f(root).invert();
    }

    /**
     * Spawns floor(rate*now) - floor(rate*from) particles per emitter. With rate 0.5 and the last
     * call at tick 10, tick 11 gives floor(5.5) - floor(5) = 0 and tick 12 gives 6 - 5 = 1, so one
     * particle appears every other tick. Capping from at now - lifetime means a long gap spawns at
     * most one lifetime's worth. Taking the min with now means a tick count that went back spawns
     * nothing.
     */
    public static void emitDefinitionForRenderBones(Minecraft client, HumanoidArm arm, Map<String, Matrix4f> bones, List<ParticleEmitter> emitters) {
        Arm state = arm(arm);
        int now = client.player.tickCount;
        for (ParticleEmitter emitter : emitters) {
            int from = Math.max(Math.min(state.lastTick, now), now - emitter.lifetime());
            spawn(state, emitter, bones, (int) (Math.floor(emitter.rate() * now) - Math.floor(emitter.rate() * from)), now);
        }
        // Stored only after the loop, so every emitter measures the same interval.
        state.lastTick = now;
    }

    public static void queue(HumanoidArm arm, ParticleEmitter emitter) {
        arm(arm).pending.add(emitter);
    }

    /**
     * Each queued emitter spawns round(rate) particles, at least one: rate 0.5 rounds up to 1 and
     * rate 2.6 gives 3. The queue is cleared even when a bone was missing, so a burst is never
     * retried.
     */
    public static void emitPendingForRenderBones(Minecraft client, HumanoidArm arm, Map<String, Matrix4f> bones) {
        Arm state = arm(arm);
        state.pending.forEach(emitter -> spawn(state, emitter, bones, Math.max(1, Math.round(emitter.rate())), client.player.tickCount));
        state.pending.clear();
    }

    public static void renderForArm(Minecraft client, HumanoidArm arm, SubmitNodeCollector collector, PoseStack poseStack, int packedLight) {
        int now = client.player.tickCount;
        // Removes particles aged lifetime ticks or more, and also particles whose birth tick is
        // ahead of now, which happens when tickCount restarts lower.
        arm(arm).particles.removeIf(particle -> now - particle.born() >= particle.emitter().lifetime() || now < particle.born());
        for (Particle particle : arm(arm).particles) {
            Identifier texture = particle.emitter().texture();
            // Born position plus velocity times age in ticks; a velocity of (0,1,0) after 3 ticks
            // gives 3 units up in root space.
            Vector3f center = new Vector3f(particle.velocity()).mul(now - particle.born()).add(particle.position());
            float half = particle.emitter().size() / 2;
            collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(
                    Identifier.fromNamespaceAndPath(texture.getNamespace(), "textures/" + texture.getPath() + ".png")), (pose, consumer) -> {
                for (int i = 0; i < 4; i++) {
                    // The corners run (-h,+h), (-h,-h), (+h,-h), (+h,+h) with uv (0,0), (0,1),
                    // (1,1), (1,0). This gives a square in the local XY plane facing +Z, with the
                    // texture's top at +Y.
                    consumer.addVertex(pose.pose(), center.x + (i < 2 ? -half : half), center.y + (i % 3 == 0 ? half : -half), center.z).setColor(255, 255, 255, 255)
                            .setUv(i / 2, i % 3 == 0 ? 0 : 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, 0, 1);
                }
            });
        }
    }

    private static void spawn(Arm state, ParticleEmitter emitter, Map<String, Matrix4f> bones, int count, int now) {
        // Nothing spawns when this render did not supply the emitter's bone or when the emitter
        // has no texture.
        if (!bones.containsKey(emitter.bone()) || emitter.texture() == null) {
            return;
        }
        // The bone matrix is expressed relative to the arm's render root. No randomness is
        // applied, so all particles of one call share one origin and one velocity.
        Matrix4f local = new Matrix4f(state.rootInverse).mul(bones.get(emitter.bone()));
        for (int i = 0; i < count; i++) {
            state.particles.add(new Particle(local.transformPosition(new Vector3f()), local.transformDirection(new Vector3f(emitter.velocity())), now, emitter));
        }
    }

    private static Arm arm(HumanoidArm arm) {
        return ARMS.computeIfAbsent(arm, key -> new Arm());
    }

    private static final class Arm {
        private Matrix4f rootInverse;
        private int lastTick;
        private final List<Particle> particles = new ArrayList<>();
        private final List<ParticleEmitter> pending = new ArrayList<>();
    }

    private record Particle(Vector3f position, Vector3f velocity, int born, ParticleEmitter emitter) {
    }
}
