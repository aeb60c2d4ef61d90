// Stand-in for Minecraft's SubmitNodeCollector.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    public final List<Submission> submissions = new ArrayList<>();

    /**
     * Runs the renderer at once into a recorded submission instead of queuing it for a later draw.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Submission submission = new Submission(renderType, null, new Matrix4f(poseStack.last().pose()), -1);
        submissions.add(submission);
        renderer.render(poseStack.last(), submission);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, int color, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        // Keeps only render type, model, pose and light; state, overlay, color and crumbling are
        // dropped.
        submissions.add(new Submission(renderType, model, new Matrix4f(poseStack.last().pose()), light));
    }

    public void submitItem(PoseStack poseStack, ItemDisplayContext context, int light, int overlay, int outlineColor,
                           int[] tintLayers, List<BakedQuad> quads, RenderType renderType, ItemStackRenderState.FoilType foilType) {
        Submission submission = new Submission(renderType, null, new Matrix4f(poseStack.last().pose()), light);
        submission.quads.addAll(quads);
        submissions.add(submission);
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public static final class Vertex {
        public final Vector3f position;
        public float v;
        public int light;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }

    public static final class Submission implements VertexConsumer {
        public final RenderType renderType;
        public final Model<?> model;
        public final Matrix4f pose;
        public final int light;
        public final List<Vertex> vertices = new ArrayList<>();
        public final List<BakedQuad> quads = new ArrayList<>();

        Submission(RenderType renderType, Model<?> model, Matrix4f pose, int light) {
            this.renderType = renderType;
            this.model = model;
            this.pose = pose;
            this.light = light;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            vertices.add(new Vertex(pose.transformPosition(x, y, z, new Vector3f())));
            return this;
        }

        /**
         * Color, overlay and normal are dropped; only position, v and light are kept for each
         * vertex.
         */
        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            Vertex last = vertices.get(vertices.size() - 1);
            last.v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            vertices.get(vertices.size() - 1).light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }
}
