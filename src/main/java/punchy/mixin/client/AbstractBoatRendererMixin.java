/*
 * Animates the chest lid of a boat model when the boat is rendered in hand, and lets a render
 * state override the light passed to model submission. The tail of extractRenderState copies
 * per-frame facts from the boat entity into the render state, which must implement BoatLidState.
 * The head of submit then reads those facts, finds the lid part of the renderer's model by
 * reflection, advances the lid opening and sets its rotation. Lid lookups are cached per renderer
 * instance in a static map. The submitModel call inside submit goes through a redirect that may
 * substitute the light.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.BoatInHandContext;
import punchy.client.render.BoatLidState;
import punchy.client.render.InHandLidPhysics;

@Mixin(AbstractBoatRenderer.class)
public abstract class AbstractBoatRendererMixin {
    /**
     * Keyed by the identity of the renderer object, so two renderers never share an entry even if
     * they are equal. Only successful lookups are stored, so a renderer whose model has no lid is
     * searched again on each in-hand frame.
     */
    @Unique
    private static final Map<Object, ModelPart> RENDERER_LID_CACHE = new IdentityHashMap<>();
    /**
     * Candidate part names in lowercase, tried in order so earlier names win. Matching is by
     * substring, so "lid" also finds a part named "chest_lid", and the broad names "chest" and
     * "top" act as fallbacks.
     */
    @Unique
    private static final String[] LID_NAMES = {
        "chest_lid", "lid", "chestlid", "chest_top", "chest", "top"
    };

    @Shadow protected abstract EntityModel<?> model();

    @Inject(
        method = "extractRenderState(Lnet/minecraft/world/entity/vehicle/boat/AbstractBoat;Lnet/minecraft/client/renderer/entity/state/BoatRenderState;F)V",
        at = @At("TAIL")
    )
    private void punchy$storeBoatState(AbstractBoat boat, BoatRenderState state, float tickDelta, CallbackInfo ci) {
        // Other render states carry none of the lid fields, so nothing is recorded for them.
        if (!(state instanceof BoatLidState lidState)) return;
        lidState.punchy$setInHand(BoatInHandContext.isActive());
        lidState.punchy$setVy(boat.getDeltaMovement().y);
        lidState.punchy$setChestBoat(boat instanceof AbstractChestBoat);
        // Reset on every extraction so the submit hook below may animate the lid for this frame's
        // state.
        lidState.punchy$setLidApplied(false);
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, for example before a world is joined, the state counts as not
        // riding.
        lidState.punchy$setPlayerRiding(player != null && boat.hasPassenger(player));
    }

    @Inject(
        method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
        at = @At("HEAD")
    )
    private void punchy$animateChestLidFromRenderer(BoatRenderState state, PoseStack matrices, SubmitNodeCollector queue,
                                                    CameraRenderState camera, CallbackInfo ci) {
        // Only in-hand boats are animated, and a lid already marked applied is left as it is.
        if (!(state instanceof BoatLidState lidState) || !lidState.punchy$isInHand() || lidState.punchy$isLidApplied()) {
            return;
        }
        // With no lid found in the model there is nothing to rotate, and the stored opening and
        // timestamp stay untouched.
        ModelPart lid = resolveRendererLid(this);
        if (lid == null) return;
        float target = InHandLidPhysics.computeFallTarget(Minecraft.getInstance().player);
        float current = lidState.punchy$getLidOpen();
        long now = System.nanoTime();
        // updateLid moves the stored opening toward the target using the previous and current
        // timestamps. Storing now afterwards makes the next frame measure from this one.
        float next = InHandLidPhysics.updateLid(current, target, lidState.punchy$getLidLastUpdateNanos(), now);
        lidState.punchy$setLidOpen(next);
        lidState.punchy$setLidLastUpdateNanos(now);
        // The opening maps linearly to a negative X rotation: 1 gives -π/2, a quarter turn, and
        // 0.5 gives -π/4.
        lid.xRot = -next * ((float)Math.PI / 2F);
    }

    @Redirect(
        method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IIILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V"
        )
    )
    private void punchy$redirectSubmitModel(SubmitNodeCollector instance, Model model, Object state, PoseStack stack, RenderType type,
                                            int light, int overlay, int color,
                                            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        if (state instanceof BoatLidState lidState) {
            int override = lidState.punchy$getLight();
            // A negative value means no override, so the renderer's own packed light is kept; zero
            // and above replace it.
            if (override >= 0) {
                light = override;
            }
        }
        // All other arguments pass through unchanged.
        instance.submitModel(model, state, stack, type, light, overlay, color, crumbling);
    }

    @Unique
    private static ModelPart resolveRendererLid(Object renderer) {
        if (renderer == null) return null;
        ModelPart cached = RENDERER_LID_CACHE.get(renderer);
        if (cached != null) return cached;
        // Walks the renderer's class and then its superclasses, checking each declared field. The
        // first field that yields a lid decides the result, so field order and
        // subclass-before-superclass order both matter.
        Class<?> type = renderer.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(renderer);
                } catch (IllegalAccessException ignored) {
                    continue;
                }
                String fieldName = field.getName().toLowerCase(Locale.ROOT);
                // Model fields are searched from the model's root part. Bare ModelPart fields are
                // searched through the field name and their children.
                if (value instanceof EntityModel<?> model) {
                    ModelPart lid = findLidInModel(model);
                    if (lid != null) {
                        RENDERER_LID_CACHE.put(renderer, lid);
                        return lid;
                    }
                } else if (value instanceof ModelPart part) {
                    ModelPart lid = findLidInPart(part, fieldName);
                    if (lid != null) {
                        RENDERER_LID_CACHE.put(renderer, lid);
                        return lid;
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    @Unique
    private static ModelPart findLidInModel(EntityModel<?> model) {
        if (model == null) return null;
        ModelPart root = findRootPart(model);
        // Without a root part the model's tree cannot be walked.
        if (root == null) return null;
        // Each name is searched through the whole tree before the next name is tried, so a deep
        // "chest_lid" wins over a shallow "chest".
        for (String name : LID_NAMES) {
            ModelPart lid = findChildRecursive(root, name);
            if (lid != null) return lid;
        }
        return null;
    }

    @Unique
    private static ModelPart findLidInPart(ModelPart part, String fieldName) {
        if (part == null) return null;
        // resolveRendererLid passes the field name already lowercased. Any field whose name
        // contains "lid" is taken as the lid itself, without looking at its children.
        if (fieldName != null) {
            String name = fieldName.toLowerCase(Locale.ROOT);
            if (name.contains("lid")) {
                return part;
            }
        }
        for (String lidName : LID_NAMES) {
            ModelPart found = findChildRecursive(part, lidName);
            if (found != null) return found;
        }
        return null;
    }

    @Unique
    private static ModelPart findRootPart(EntityModel<?> model) {
        // For each class, a declared no-argument root() returning a ModelPart is preferred;
        // failing that, the first ModelPart-typed field of that class is read. Superclasses are
        // tried only when neither is found, and any exception from the method lookup or call falls
        // through to the field scan.
        Class<?> type = model.getClass();
        while (type != null && type != Object.class) {
            try {
                Method method = type.getDeclaredMethod("root");
                if (ModelPart.class.isAssignableFrom(method.getReturnType())) {
                    method.setAccessible(true);
                    return (ModelPart) method.invoke(model);
                }
            } catch (Throwable ignored) {
            }
            for (Field field : type.getDeclaredFields()) {
                if (ModelPart.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return (ModelPart) field.get(model);
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    @Unique
    private static ModelPart findChildRecursive(ModelPart root, String name) {
        if (root == null || name == null) return null;
        try {
            // getChild is tried for an exact name, and any exception it throws is treated as no
            // direct child.
            ModelPart direct = root.getChild(name);
            if (direct != null) return direct;
        } catch (Throwable ignored) {
        }
        Map<?, ?> children = getChildren(root);
        if (children == null || children.isEmpty()) return null;
        // Next comes any immediate child whose lowercased key contains the name; for example, name
        // "lid" matches key "Chest_Lid".
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            if (entry.getKey() instanceof String key
                && key.toLowerCase(Locale.ROOT).contains(name)
                && entry.getValue() instanceof ModelPart part) {
                return part;
            }
        }
        // Only then does the search recurse depth first into each child in map iteration order,
        // returning the first match.
        for (Object value : children.values()) {
            if (value instanceof ModelPart child) {
                ModelPart found = findChildRecursive(child, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Unique
    private static Map<?, ?> getChildren(ModelPart part) {
        // Takes the first Map-typed field holding a Map, searching the part's class before its
        // superclasses, and uses it as the name-to-child table. Returns null if there is none.
        Class<?> type = part.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(part);
                        if (value instanceof Map<?, ?> map) {
                            return map;
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }
}
