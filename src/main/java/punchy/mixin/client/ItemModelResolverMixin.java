/*
 * Keeps items held in first person at their idle pose while they are being used, by replacing the
 * use-animation transforms on the render layers with idle ones. After updateForLiving returns, an
 * idle transform is cached per component map and display context whenever the stack is not in use.
 * During use, that cached transform is written onto the layers, or, if none is cached, one taken
 * from a second model resolution with use animations suppressed. Both injections then pass the
 * state to CreatureBucketAnimator and applyVanillaWeaponDisplay. A thread-local flag keeps the
 * inner resolutions from being post-processed again.
 */
package punchy.mixin.client;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CreatureBucketAnimator;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.UseAnimationSuppressor;
import punchy.compat.BetterCombatCompat;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;

@Mixin(ItemModelResolver.class)
public class ItemModelResolverMixin {
    /**
     * Set only around the nested updateForLiving calls made here. While it is true, both
     * injections return at once, so the inner resolution is left as resolved and cannot start yet
     * another nested resolution.
     */
    private static final ThreadLocal<Boolean> PUNCHY_REENTRANT = ThreadLocal.withInitial(() -> false);
    /**
     * Idle transforms keyed first by the stack's component map (matched through its
     * equals/hashCode), then by display context. The key ignores the entity and its main arm.
     * Entries are cloned on store and on read, so no caller shares the stored vectors.
     */
    private static final Map<DataComponentMap, EnumMap<ItemDisplayContext, ItemTransform>> BASELINE_DISPLAY_CACHE = new HashMap<>();

    /**
     * Empty stacks are never blacklisted. For a player in a hand context the per-hand blacklist
     * decides. For other contexts and for non-player owners, including null, only the item
     * blacklist is checked.
     */
    private static boolean isBlacklistedForDisplay(ItemStack stack, ItemDisplayContext displayContext, ItemOwner owner) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (owner instanceof Player player) {
            InteractionHand hand = resolveInteractionHand(player, displayContext);
            if (hand == null) {
                return PunchyConfig.isItemBlacklisted(stack);
            }
            return PunchyConfig.isHandBlacklisted(player, hand);
        }
        return PunchyConfig.isItemBlacklisted(stack);
    }

    /**
     * Maps a right or left hand context to the main or off hand using the player's main arm;
     * non-hand contexts give null. Example: for a player whose main arm is LEFT,
     * THIRD_PERSON_RIGHT_HAND gives arm RIGHT and mainRight false, so OFF_HAND.
     */
    private static InteractionHand resolveInteractionHand(Player player, ItemDisplayContext displayContext) {
        if (player == null || displayContext == null) {
            return null;
        }
        HumanoidArm arm;
        if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
            arm = HumanoidArm.RIGHT;
        } else if (displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            arm = HumanoidArm.LEFT;
        } else {
            return null;
        }
        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        }
        return mainRight ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * Only first-person hand contexts are handled. While the entity is not using a stack with this
     * same item and components, the current layer transform is cached once as the idle pose; while
     * it is, the layer transforms are replaced with idle ones.
     */
    @Inject(method = "updateForLiving", at = @At("RETURN"))
    private void punchy$neutralizeUseTransforms(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity, CallbackInfo ci) {
        if (PUNCHY_REENTRANT.get()) {
            return;
        }
        if (stack == null || stack.isEmpty() || isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }
        if (displayContext != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND && displayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return;
        }
        // A null entity has no use state to read, so nothing is done.
        if (entity == null || stack == null || stack.isEmpty()) {
            return;
        }
        // Not in use: the first time a component map and context are seen, the idle transform is
        // stored, so later use can skip the second resolution.
        if (!entity.isUsingItem()) {
            if (getCachedBaselineTransform(stack, displayContext) != null) {
                return;
            }
            ItemTransform current = resolveLayerTransform(state);
            if (current != null) {
                cacheBaselineTransform(stack, displayContext, current);
            }
            return;
        }
        ItemStack useStack = entity.getUseItem();
        // While a different stack is in use, this stack counts as idle and is cached the same way.
        if (useStack == null || useStack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, useStack)) {
            if (getCachedBaselineTransform(stack, displayContext) != null) {
                return;
            }
            ItemTransform current = resolveLayerTransform(state);
            if (current != null) {
                cacheBaselineTransform(stack, displayContext, current);
            }
            return;
        }
        // Fast path. The cached clone is set as one shared instance on every active layer, so
        // every layer gets the first layer's idle transform.
        ItemTransform cachedBaseline = getCachedBaselineTransform(stack, displayContext);
        if (cachedBaseline != null) {
            applyTransformToLayers(state, cachedBaseline);
            if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
                CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext));
                applyVanillaWeaponDisplay(state, stack, displayContext, entity);
            }
            return;
        }
        // Re-resolve the model with use animations suppressed to obtain the idle transform
        ItemStackRenderState baseline = new ItemStackRenderState();
        // The earlier suppression state is saved and restored rather than cleared, so an outer
        // caller that already forced suppression keeps it. The finally block resets the flag even
        // if resolution throws.
        boolean prevForced = UseAnimationSuppressor.isForced();
        PUNCHY_REENTRANT.set(true);
        UseAnimationSuppressor.force(true);
        try {
            ((ItemModelResolver) (Object) this).updateForLiving(baseline, stack, displayContext, entity);
        } finally {
            UseAnimationSuppressor.force(prevForced);
            PUNCHY_REENTRANT.set(false);
        }
        ItemStackRenderStateAccessor stateAccessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderStateAccessor baselineAccessor = (ItemStackRenderStateAccessor) baseline;
        ItemStackRenderState.LayerRenderState[] layers = stateAccessor.punchy$getLayers();
        ItemStackRenderState.LayerRenderState[] baselineLayers = baselineAccessor.punchy$getLayers();
        if (layers == null || baselineLayers == null) {
            return;
        }
        // Only layers active in both states are copied. Example: with 3 active layers in state and
        // 2 in baseline, count is 2, so layer 2 keeps its use-animation transform.
        int count = Math.min(stateAccessor.punchy$getActiveLayerCount(), baselineAccessor.punchy$getActiveLayerCount());
        if (count <= 0) {
            return;
        }
        int i = 0;
        while (i < count && i < layers.length && i < baselineLayers.length) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            ItemStackRenderState.LayerRenderState baseLayer = baselineLayers[i];
            if (layer != null && baseLayer != null) {
                ItemTransform transform = ((ItemStackRenderStateLayerAccessor) layer).punchy$getTransform();
                ItemTransform baseTransform = ((ItemStackRenderStateLayerAccessor) baseLayer).punchy$getTransform();
                if (transform != null && baseTransform != null) {
                    Vector3fc rotation = baseTransform.rotation();
                    Vector3fc translation = baseTransform.translation();
                    Vector3fc scale = baseTransform.scale();
                    if (rotation != null && translation != null && scale != null) {
                        // New vectors, so the live layer shares no vector objects with the
                        // throwaway baseline state.
                        ItemTransform clone = new ItemTransform(new Vector3f(rotation), new Vector3f(translation), new Vector3f(scale));
                        layer.setTransform(clone);
                    }
                }
            }
            ++i;
        }
        // Stores the first non-null baseline layer transform, so the next use of this stack takes
        // the fast path.
        if (getCachedBaselineTransform(stack, displayContext) == null) {
            ItemTransform baselineTransform = resolveLayerTransform(baseline);
            if (baselineTransform != null) {
                cacheBaselineTransform(stack, displayContext, baselineTransform);
            }
        }
        if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext));
            applyVanillaWeaponDisplay(state, stack, displayContext, entity);
        }
    }

    /**
     * After vanilla resolves the top item, first- and third-person hand contexts get the creature
     * bucket animation and the weapon transform. A non-living owner is passed as null, and
     * applyVanillaWeaponDisplay then returns without changes.
     */
    @Inject(method = "updateForTopItem", at = @At("RETURN"))
    private void punchy$splitAxolotlLayers(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, Level level, ItemOwner entity, int seed, CallbackInfo ci) {
        if (PUNCHY_REENTRANT.get()) {
            return;
        }
        if (stack == null || stack.isEmpty() || isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }
        if (displayContext != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND && displayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND && displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return;
        }
        CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext));
        applyVanillaWeaponDisplay(state, stack, displayContext, entity instanceof LivingEntity living ? living : null);
    }

    /**
     * Runs only in third-person hand contexts, for a non-blacklisted stack held by a living
     * entity, while Better Combat is available, its compat is enabled and the stack counts as a
     * weapon. It then sets every active layer to the transform resolved with use animations
     * suppressed, cached through PunchyArmRenderer per stack and context.
     */
    private static void applyVanillaWeaponDisplay(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        if (state == null || stack == null || stack.isEmpty()) {
            return;
        }
        if (isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }
        if (entity == null) {
            return;
        }
        if (!BetterCombatCompat.isAvailable() || !PunchyConfig.isBetterCombatCompatEnabled() || !BetterCombatCompat.isWeaponStack(stack)) {
            return;
        }
        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return;
        }
        ItemTransform vanilla = PunchyArmRenderer.getCachedVanillaThirdPersonTransform(stack, displayContext);
        // Resolves only on a cache miss and stores only a non-null result, so a failed resolution
        // is retried on the next call.
        if (vanilla == null && (vanilla = resolveVanillaTransform(stack, displayContext, entity)) != null) {
            PunchyArmRenderer.cacheVanillaThirdPersonTransform(stack, displayContext, vanilla);
        }
        if (vanilla == null) {
            return;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return;
        }
        int i = 0;
        while (i < count && i < layers.length) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer != null) {
                layer.setTransform(vanilla);
            }
            ++i;
        }
    }

    /**
     * Returns a clone of the stored idle transform, or null when the stack is empty, the context
     * is null or nothing is stored for this component map and context.
     */
    private static ItemTransform getCachedBaselineTransform(ItemStack stack, ItemDisplayContext context) {
        if (stack == null || stack.isEmpty() || context == null) {
            return null;
        }
        Item item = stack.getItem();
        if (item == null) {
            return null;
        }
        EnumMap<ItemDisplayContext, ItemTransform> perContext = BASELINE_DISPLAY_CACHE.get(stack.getComponents());
        if (perContext == null) {
            return null;
        }
        ItemTransform cached = perContext.get(context);
        if (cached == null) {
            return null;
        }
        return cloneTransform(cached);
    }

    private static void cacheBaselineTransform(ItemStack stack, ItemDisplayContext context, ItemTransform transform) {
        if (stack == null || stack.isEmpty() || context == null || transform == null) {
            return;
        }
        Item item = stack.getItem();
        if (item == null) {
            return;
        }
        // The key is taken from a copy of the stack, not from the stack itself.
        EnumMap<ItemDisplayContext, ItemTransform> perContext = BASELINE_DISPLAY_CACHE.computeIfAbsent(stack.copy().getComponents(), key -> new EnumMap<>(ItemDisplayContext.class));
        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Copies each vector. Returns null if any of the three vectors is null, which callers treat
     * the same as no transform.
     */
    private static ItemTransform cloneTransform(ItemTransform transform) {
        if (transform == null) {
            return null;
        }
        if (transform.rotation() == null || transform.translation() == null || transform.scale() == null) {
            return null;
        }
        return new ItemTransform(new Vector3f(transform.rotation()), new Vector3f(transform.translation()), new Vector3f(transform.scale()));
    }

    /**
     * One instance is shared by all active layers; the loop stops at the active count or the array
     * length, whichever is smaller.
     */
    private static void applyTransformToLayers(ItemStackRenderState state, ItemTransform transform) {
        if (state == null || transform == null) {
            return;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return;
        }
        int i = 0;
        while (i < count && i < layers.length) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer != null) {
                layer.setTransform(transform);
            }
            ++i;
        }
    }

    /**
     * Does the same suppressed second resolution as updateForLiving, but through the client's
     * resolver because it runs statically. Returns the first layer transform found, or null.
     */
    private static ItemTransform resolveVanillaTransform(ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        if (stack == null || stack.isEmpty() || displayContext == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return null;
        }
        ItemModelResolver resolver = mc.getItemModelResolver();
        if (resolver == null) {
            return null;
        }
        ItemStackRenderState baseline = new ItemStackRenderState();
        boolean prevForced = UseAnimationSuppressor.isForced();
        PUNCHY_REENTRANT.set(true);
        UseAnimationSuppressor.force(true);
        try {
            resolver.updateForLiving(baseline, stack, displayContext, entity);
        } finally {
            UseAnimationSuppressor.force(prevForced);
            PUNCHY_REENTRANT.set(false);
        }
        return resolveLayerTransform(baseline);
    }

    /**
     * Scans the active layers in order and returns the first non-null transform, or null if there
     * is none.
     */
    private static ItemTransform resolveLayerTransform(ItemStackRenderState state) {
        if (state == null) {
            return null;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return null;
        }
        int i = 0;
        while (i < count && i < layers.length) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer != null) {
                ItemTransform transform = ((ItemStackRenderStateLayerAccessor) layer).punchy$getTransform();
                if (transform != null) {
                    return transform;
                }
            }
            ++i;
        }
        return null;
    }

    /**
     * Unlike resolveInteractionHand, this ignores the main arm. Left contexts give OFF_HAND; every
     * other context, including non-hand ones, gives MAIN_HAND.
     */
    private static InteractionHand resolveHand(ItemDisplayContext displayContext) {
        return displayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
}
