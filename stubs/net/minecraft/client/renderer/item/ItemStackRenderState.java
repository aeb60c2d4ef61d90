// Stand-in for Minecraft's ItemStackRenderState.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;
import org.joml.Vector3fc;

public class ItemStackRenderState {
    public ItemDisplayContext displayContext = ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    private int activeLayerCount;
    private LayerRenderState[] layers = new LayerRenderState[0];

    public void clear() {
        activeLayerCount = 0;
    }

    public LayerRenderState newLayer() {
        if (activeLayerCount == layers.length) {
            LayerRenderState[] grown = java.util.Arrays.copyOf(layers, activeLayerCount + 1);
            grown[activeLayerCount] = new LayerRenderState();
            layers = grown;
        }
        LayerRenderState layer = layers[activeLayerCount++];
        layer.clear();
        return layer;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        for (int i = 0; i < activeLayerCount; i++) {
            layers[i].submit(displayContext, poseStack, collector, light, overlay, outlineColor);
        }
    }

    /**
     * Only NONE exists here, so foil is never requested; Minecraft's enum also has STANDARD and
     * SPECIAL.
     */
    public enum FoilType {
        NONE
    }

    public static class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private boolean usesBlockLight;
        private Supplier<Vector3fc[]> extents;
        private TextureAtlasSprite particleIcon;
        private ItemTransform transform = ItemTransform.NO_TRANSFORM;
        private RenderType renderType;
        private FoilType foilType = FoilType.NONE;
        private int[] tintLayers = new int[0];
        private SpecialModelRenderer<Object> specialRenderer;
        private Object specialData;

        /**
         * Leaves foilType, usesBlockLight, particleIcon, extents and specialData as they were;
         * Minecraft's clear resets these too.
         */
        void clear() {
            quads.clear();
            renderType = null;
            transform = ItemTransform.NO_TRANSFORM;
            tintLayers = new int[0];
            specialRenderer = null;
        }

        public List<BakedQuad> prepareQuadList() {
            return quads;
        }

        public void setRenderType(RenderType renderType) {
            this.renderType = renderType;
        }

        public void setFoilType(FoilType foilType) {
            this.foilType = foilType;
        }

        public void setTransform(ItemTransform transform) {
            this.transform = transform;
        }

        public void setUsesBlockLight(boolean usesBlockLight) {
            this.usesBlockLight = usesBlockLight;
        }

        public void setParticleIcon(TextureAtlasSprite particleIcon) {
            this.particleIcon = particleIcon;
        }

        public void setExtents(Supplier<Vector3fc[]> extents) {
            this.extents = extents;
        }

        public int[] prepareTintLayers(int count) {
            tintLayers = new int[count];
            return tintLayers;
        }

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, T data) {
            specialRenderer = (SpecialModelRenderer<Object>) renderer;
            specialData = data;
        }

        /**
         * Applies the transform with no left-hand mirroring, unlike Minecraft's
         * ItemTransform.apply, which flips it for left-hand contexts.
         */
        void submit(ItemDisplayContext context, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay,
                    int outlineColor) {
            poseStack.pushPose();
            Vector3fc rotation = transform.rotation();
            poseStack.translate(transform.translation().x(), transform.translation().y(), transform.translation().z());
            poseStack.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x()),
                    (float) Math.toRadians(rotation.y()), (float) Math.toRadians(rotation.z())));
            poseStack.scale(transform.scale().x(), transform.scale().y(), transform.scale().z());
            poseStack.translate(-0.5f, -0.5f, -0.5f);
            if (specialRenderer != null) {
                specialRenderer.submit(specialData, context, poseStack, collector, light, overlay, foilType != FoilType.NONE, outlineColor);
            } else if (renderType != null) {
                collector.submitItem(poseStack, context, light, overlay, outlineColor, tintLayers, quads, renderType, foilType);
            }
            poseStack.popPose();
        }
    }
}
