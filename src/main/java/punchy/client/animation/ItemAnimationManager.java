/*
 * Animates the bones of a held item's custom model in first person. For each hand, a `Playing`
 * record holds the clip type, its start tick and the last sampled time. `applyToParts` looks the
 * type up in the item model's animations map, samples the clip onto each part, and queues particle
 * emitters whose timeline markers were crossed since the previous frame. `forceTypeOnce` makes the
 * next `applyToParts` for that hand restart with the given type. A non-idle clip that ends or is
 * missing falls back to "idle".
 */
package punchy.client.animation;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.data.AnimationClip;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.render.ToolTuning;

public final class ItemAnimationManager {
    private static final Map<InteractionHand, String> FORCED_TYPES = new EnumMap<>(InteractionHand.class);
    private static final Map<InteractionHand, Playing> PLAYING = new EnumMap<>(InteractionHand.class);

    private ItemAnimationManager() {
    }

    /**
     * The forced type is removed by the next `applyToParts` for this hand. A second call before
     * then overwrites the first.
     */
    public static void forceTypeOnce(InteractionHand hand, String type) {
        FORCED_TYPES.put(hand, type);
    }

    public static void applyToParts(HumanoidArm arm, Map<String, ModelPart> parts, float partialTicks) {
        LocalPlayer player = Minecraft.getInstance().player;
        InteractionHand hand = arm == player.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = player.getItemInHand(hand);
        String forced = FORCED_TYPES.remove(hand);
        // A fresh `Playing` starting at the current tick is made in three cases: a type was
        // forced, nothing is stored for the hand, or the stored start tick is ahead of
        // `tickCount`. Its `lastTime` of -1 lets markers at time 0 fire on the first frame.
        Playing playing = forced != null || !PLAYING.containsKey(hand) || PLAYING.get(hand).startTick() > player.tickCount ? new Playing(forced == null ? "idle" : forced, player.tickCount, -1) : PLAYING.get(hand);
        ItemModelDefinition model = ModelPartsSystem.get().getItemModel(ModelPartsSystem.get().resolveItemModelId(stack, player));
        AnimationClip clip = model == null ? null : PunchyAnimationManager.resolveCustomClip(model.getClip(playing.type()));
        // Ticks are converted to seconds at 20 per second. For example, 30 elapsed ticks plus a
        // partial tick of 0.5 gives 1.525 s.
        float time = (player.tickCount - playing.startTick() + partialTicks) / 20;
        // When a non-idle clip has run out or cannot be resolved, the state is dropped and the
        // method recurses once. The forced type was already removed and `PLAYING` is now empty, so
        // the second pass plays "idle", which never takes this branch.
        if (!playing.type().equals("idle") && (clip == null || time >= clip.getLength())) {
            PLAYING.remove(hand);
            applyToParts(arm, parts, partialTicks);
            return;
        }
        if (clip == null) {
            return;
        }
        // Looping clips wrap their time. For example, length 2 and time 5.5 give 1.5. Non-looping
        // idle clips keep their raw time.
        float now = clip.isLooping() && clip.getLength() > 0 ? time % clip.getLength() : time;
        float last = playing.lastTime();
        // A marker fires when its time lies in (last, now]. If `now` < `last` the clip wrapped, so
        // markers after `last` or at or before `now` fire. For example, with last 1.9 and now 0.1,
        // markers at 1.95 and 0.05 both fire.
        clip.getTimelineEffects().forEach((at, effects) -> ToolTuning.getParticleEmitters(stack).stream()
                .filter(emitter -> effects.contains(emitter.bone()) && (now < last ? at > last || at <= now : at > last && at <= now))
                .forEach(emitter -> ModelPartsParticleSystem.queue(arm, emitter)));
        // Storing `now` as `lastTime` makes the next frame fire only markers crossed after this
        // one.
        PLAYING.put(hand, new Playing(playing.type(), playing.startTick(), now));
        parts.forEach((bone, part) -> {
            float[] rotation = clip.sample(bone, "rotation", now);
            float[] position = clip.sample(bone, "position", now);
            if (rotation != null) {
                // Rotations are given in degrees and replace the part's rotation. Positions are
                // added to the part's existing offset.
                part.xRot = (float) Math.toRadians(rotation[0]);
                part.yRot = (float) Math.toRadians(rotation[1]);
                part.zRot = (float) Math.toRadians(rotation[2]);
            }
            if (position != null) {
                part.x += position[0];
                part.y += position[1];
                part.z += position[2];
            }
        });
    }

    private record Playing(String type, int startTick, float lastTime) {
    }
}
