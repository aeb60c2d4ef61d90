/*
 * Moves the creature-texture quads of a creature bucket out of each item render layer and re-adds
 * them as new layers drawn by AxolotlBucketRenderer. apply works only when the stack is one of six
 * bucket items and a non-vanilla resource pack supplies that item's definition. That answer is
 * cached per item id, and the cache is reset by onResourceReload or when a different resource
 * manager instance is seen. For each active layer the quads are split by sprite path, and the
 * layer's render type, foil, transform, tints, particle, extents, lighting and a physics flag are
 * copied. New layers are appended only after the scan, so the original layers keep just the
 * remaining quads.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3fc;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;

public final class CreatureBucketAnimator {
    /**
     * Maps item id to whether a non-vanilla pack defines it; negative answers are stored too. Read
     * and written only while holding this map's monitor, together with cachedResourceManager.
     */
    private static final Map<Identifier, Boolean> RESOURCE_PACK_ITEM_DEFINITION_CACHE = new HashMap<>();
    /**
     * The resource manager whose packs the cached answers describe; compared by identity, not
     * equality.
     */
    private static ResourceManager cachedResourceManager;

    private CreatureBucketAnimator() {
    }

    /**
     * Drops every cached answer because the pack set may have changed; taking the lock keeps a
     * concurrent lookup from seeing the manager swapped but the old entries still present.
     */
    public static void onResourceReload(ResourceManager resourceManager) {
        synchronized (RESOURCE_PACK_ITEM_DEFINITION_CACHE) {
            RESOURCE_PACK_ITEM_DEFINITION_CACHE.clear();
            cachedResourceManager = resourceManager;
        }
    }

    /**
     * Edits renderState in place and returns silently for a null state, a stack that should not
     * animate, no active layers or a null layer array.
     */
    public static void apply(ItemStack stack, ItemStackRenderState renderState, InteractionHand hand) {
        if (!shouldAnimate(stack) || renderState == null) {
            return;
        }
        // The cast only succeeds when the accessor mixin is applied to ItemStackRenderState.
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) renderState;
        int layerCount = accessor.punchy$getActiveLayerCount();
        if (layerCount <= 0) {
            return;
        }
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        if (layers == null) {
            return;
        }
        List<ExtractedLayer> extracted = new ArrayList<>();
        // Only the first layerCount entries are active; the length check stops a count larger than
        // the array from indexing past its end.
        for (int i = 0; i < layerCount && i < layers.length; i++) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer == null) {
                continue;
            }
            // Removing through this list's iterator changes the list itself, which is why quads
            // are added back to it when no render type is available.
            List<BakedQuad> quads = layer.prepareQuadList();
            if (quads.isEmpty()) {
                continue;
            }
            // Pull the creature quads out of the layer so they can be drawn by the animated renderer
            List<BakedQuad> creatureQuads = new ArrayList<>();
            // An explicit iterator is used so quads can be removed during traversal without a
            // ConcurrentModificationException.
            Iterator<BakedQuad> it = quads.iterator();
            while (it.hasNext()) {
                BakedQuad quad = it.next();
                if (quad == null) {
                    continue;
                }
                TextureAtlasSprite sprite = quad.sprite();
                // Quads are selected by sprite path, e.g. item/axolotl_bucket qualifies, while
                // item/water_bucket and item/bucket do not.
                if (sprite == null || !isCreatureTexture(stack, sprite.contents().name())) {
                    continue;
                }
                creatureQuads.add(quad);
                it.remove();
            }
            if (creatureQuads.isEmpty()) {
                continue;
            }
            ItemStackRenderStateLayerAccessor layerAccessor = (ItemStackRenderStateLayerAccessor) layer;
            RenderType renderType = layerAccessor.punchy$getRenderType();
            // Without a render type the new layer cannot be set up, so the quads go back into the
            // original layer, appended at the end of its list, and the layer is skipped.
            if (renderType == null) {
                quads.addAll(creatureQuads);
                continue;
            }
            ItemStackRenderState.FoilType foilType = layerAccessor.punchy$getFoilType();
            ItemTransform transform = layerAccessor.punchy$getTransform();
            int[] tintLayers = layerAccessor.punchy$getTintLayers();
            // A copy is kept so the new layer's tints do not share an array with the source layer;
            // a null or empty array becomes zero-length.
            int[] tintCopy = tintLayers == null || tintLayers.length == 0 ? new int[0] : tintLayers.clone();
            TextureAtlasSprite particle = layerAccessor.punchy$getParticleIcon();
            Supplier<Vector3fc[]> extents = layerAccessor.punchy$getExtents();
            boolean usesBlockLight = layerAccessor.punchy$usesBlockLight();
            // Physics is on by default and is turned off only when the resolved profile's settings
            // carry an explicit non-null false.
            boolean enableCreaturePhysics = true;
            VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET);
            // The off-hand flag lets each hand resolve its own tuning profile.
            ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, hand == InteractionHand.OFF_HAND);
            ToolTuning.PhysicsSettings settings = profile != null ? profile.physicsSettings : null;
            if (settings != null && settings.enableCreaturePhysics != null) {
                enableCreaturePhysics = settings.enableCreaturePhysics;
            }
            extracted.add(new ExtractedLayer(
                    creatureQuads,
                    renderType,
                    foilType,
                    transform,
                    tintCopy,
                    particle,
                    extents,
                    usesBlockLight,
                    enableCreaturePhysics
            ));
        }
        if (extracted.isEmpty()) {
            return;
        }
        // New layers are created only after scanning, so the layers read above are not scanned
        // again and the array is not grown while it is being read.
        for (ExtractedLayer entry : extracted) {
            ItemStackRenderState.LayerRenderState target = renderState.newLayer();
            target.setRenderType(entry.renderType());
            target.setFoilType(entry.foilType());
            target.setTransform(entry.transform());
            target.setUsesBlockLight(entry.usesBlockLight());
            if (entry.particle() != null) {
                target.setParticleIcon(entry.particle());
            }
            if (entry.extents() != null) {
                target.setExtents(entry.extents());
            }
            int[] tint = entry.tintLayers();
            // The new layer's tint array is sized to match, and the same array is handed to
            // LayerData, so the renderer sees exactly these tints.
            int[] dst = target.prepareTintLayers(tint.length);
            if (tint.length > 0) {
                System.arraycopy(tint, 0, dst, 0, tint.length);
            }
            // Drawing of the extracted quads is handed to AxolotlBucketRenderer, with the hand,
            // render type, foil, tints, quads and physics flag carried in LayerData.
            target.setupSpecialModel(
                    AxolotlBucketRenderer.INSTANCE,
                    new AxolotlBucketRenderer.LayerData(
                            hand,
                            entry.renderType(),
                            entry.foilType(),
                            dst,
                            entry.quads(),
                            entry.enablePhysics()
                    )
            );
        }
    }

    /**
     * All three checks must hold; the resource lookup comes last, after the cheaper item-type
     * test.
     */
    private static boolean shouldAnimate(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (!isCreatureBucket(stack)) {
            return false;
        }
        return isResourcePackItemDefinition(stack);
    }

    // True when a non-vanilla pack supplies the item definition for this item; results are cached per resource manager
    private static boolean isResourcePackItemDefinition(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getResourceManager() == null) {
            return false;
        }
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        ResourceManager resourceManager = mc.getResourceManager();
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) {
            return false;
        }
        // A changed resource manager instance also invalidates the cache, even if onResourceReload
        // was not called.
        synchronized (RESOURCE_PACK_ITEM_DEFINITION_CACHE) {
            if (cachedResourceManager != resourceManager) {
                RESOURCE_PACK_ITEM_DEFINITION_CACHE.clear();
                cachedResourceManager = resourceManager;
            }
            Boolean cached = RESOURCE_PACK_ITEM_DEFINITION_CACHE.get(itemId);
            if (cached != null) {
                return cached;
            }
            // E.g. minecraft:axolotl_bucket becomes minecraft:items/axolotl_bucket.json.
            Identifier defId = Identifier.fromNamespaceAndPath(
                    itemId.getNamespace(),
                    "items/" + itemId.getPath() + ".json"
            );
            // The stack holds each pack's copy of the file; the first entry whose pack id is
            // neither null nor vanilla makes the answer true, and a missing file gives false.
            List<Resource> resources = resourceManager.getResourceStack(defId);
            boolean hasNonVanillaDefinition = false;
            if (resources != null) {
                for (Resource resource : resources) {
                    if (resource == null) {
                        continue;
                    }
                    String packId = resource.sourcePackId();
                    if (packId == null || "vanilla".equals(packId)) {
                        continue;
                    }
                    hasNonVanillaDefinition = true;
                    break;
                }
            }
            RESOURCE_PACK_ITEM_DEFINITION_CACHE.put(itemId, hasNonVanillaDefinition);
            return hasNonVanillaDefinition;
        }
    }

    /**
     * Requires an item/ path and rejects any path containing water; matching is by lower-cased
     * substring.
     */
    private static boolean isCreatureTexture(ItemStack stack, Identifier name) {
        if (name == null) {
            return false;
        }
        String path = name.getPath();
        if (path == null) {
            return false;
        }
        String normalized = path.toLowerCase(Locale.ROOT);
        if (!normalized.startsWith("item/")) {
            return false;
        }
        if (normalized.contains("_water") || normalized.contains("water")) {
            return false;
        }
        // Because these are substring tests, the short tokens such as axo, puffer and cod also
        // match inside longer names.
        boolean hasCreatureToken = normalized.contains("axolotl")
                || normalized.contains("axo")
                || normalized.contains("tropical_fish")
                || normalized.contains("tropical")
                || normalized.contains("pufferfish")
                || normalized.contains("puffer")
                || normalized.contains("cod")
                || normalized.contains("salmon")
                || normalized.contains("tadpole");
        // If the path names a bucket (or balde), only the creature token decides:
        // item/salmon_bucket is true, item/bucket is false.
        if (normalized.contains("bucket")) {
            return hasCreatureToken;
        }
        if (normalized.contains("balde") || normalized.contains("baldes")) {
            return hasCreatureToken;
        }
        if (hasCreatureToken) {
            return true;
        }
        // When reached from apply the stack is already a creature bucket, so any other item/ path
        // without water, bucket or balde counts as a creature texture.
        return stack != null && isCreatureBucket(stack);
    }

    /**
     * True only for the six vanilla creature bucket items.
     */
    private static boolean isCreatureBucket(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        return stack.is(Items.AXOLOTL_BUCKET)
                || stack.is(Items.TROPICAL_FISH_BUCKET)
                || stack.is(Items.PUFFERFISH_BUCKET)
                || stack.is(Items.COD_BUCKET)
                || stack.is(Items.SALMON_BUCKET)
                || stack.is(Items.TADPOLE_BUCKET);
    }

    /**
     * Snapshot of one source layer's render state plus the quads pulled from it, used to build one
     * new layer.
     */
    private record ExtractedLayer(
            List<BakedQuad> quads,
            RenderType renderType,
            ItemStackRenderState.FoilType foilType,
            ItemTransform transform,
            int[] tintLayers,
            TextureAtlasSprite particle,
            Supplier<Vector3fc[]> extents,
            boolean usesBlockLight,
            boolean enablePhysics
    ) {
    }
}
