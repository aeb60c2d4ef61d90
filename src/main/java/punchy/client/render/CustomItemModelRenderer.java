/*
 * Draws a data-defined item model, made of boxes whose faces carry textures and are attached to
 * animated bones, in first person for one arm. tryRender resolves the model through
 * ModelPartsSystem and applies animation to the pose parts. It then sets up the pose stack with a
 * 1/16 scale, an optional display transform and a centring offset. From that stack it derives
 * per-bone matrices for particle emission, renders particles and submits each element face as
 * custom geometry. Bone world matrices are built recursively along the parent chain and memoised
 * per call. It returns false, without touching the pose stack, when the stack, player, arm or
 * model is missing or the model has no elements.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mojang.math.Quadrant;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FaceInfo;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.modelparts.util.ModelPartMath;

public final class CustomItemModelRenderer {
    /**
     * Sprites are looked up in the atlas with this id, while the render type binds the atlas
     * texture file below.
     */
    private static final Identifier ITEM_ATLAS_ID = Identifier.fromNamespaceAndPath("minecraft", "items");
    private static final Identifier ITEM_ATLAS_TEXTURE = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/items.png");
    /**
     * Model coordinates are in sixteenths of a block, so 16 units span one block.
     */
    private static final float MODEL_UNIT = 1.0F / 16.0F;
    /**
     * Emission is capped at 15, the highest light level.
     */
    private static final int MAX_MODEL_EMISSION = 15;

    private CustomItemModelRenderer() {
    }

    /**
     * Same as the full overload with the model's display transform applied.
     */
    public static boolean tryRender(ItemStack stack, LocalPlayer player, HumanoidArm arm, PoseStack poseStack,
                                     SubmitNodeCollector collector, int packedLight, float partialTicks) {
        return tryRender(stack, player, arm, poseStack, collector, packedLight, partialTicks, true);
    }

    public static boolean tryRender(ItemStack stack, LocalPlayer player, HumanoidArm arm, PoseStack poseStack,
                                     SubmitNodeCollector collector, int packedLight, float partialTicks,
                                     boolean applyDisplay) {
        if (stack == null || stack.isEmpty() || player == null || arm == null) {
            return false;
        }
        Identifier modelId = ModelPartsSystem.get().resolveItemModelId(stack, player);
        if (modelId == null) {
            return false;
        }
        ItemModelDefinition model = ModelPartsSystem.get().getItemModel(modelId);
        if (model == null || model.getElements().isEmpty()) {
            return false;
        }
        ItemModelDefinition.Pose pose = model.getPose(arm);
        // Animation is applied before any matrices are computed, so particles and elements both
        // use this frame's pose.
        ItemAnimationManager.applyToParts(arm, pose.getParts(), partialTicks);
        // Every return above happens before this push, so the push and pop stay balanced.
        poseStack.pushPose();
        poseStack.scale(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);
        if (applyDisplay) {
            applyDisplayTransform(model, arm, poseStack);
        }
        // Because this follows the scale, the offset is in model units: half a unit, i.e. 1/32 of
        // a block per axis.
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        Map<String, Matrix4f> particleBoneMatrices = new HashMap<>();
        // The root matrix is read after the display transform and offset, so bone matrices for
        // particles share the space the elements are drawn in.
        Map<String, Matrix4f> renderBoneTransforms = collectRenderBoneTransforms(pose, particleBoneMatrices, poseStack.last().pose());
        // Order matters: the render root is set, then the definition's emitters from ToolTuning
        // and any pending emissions are spawned at the bone matrices, then particles for this arm
        // are rendered before the model geometry is submitted.
        ModelPartsParticleSystem.setRenderRoot(arm, poseStack.last().pose());
        ModelPartsParticleSystem.emitDefinitionForRenderBones(Minecraft.getInstance(), arm, renderBoneTransforms, ToolTuning.getParticleEmitters(stack));
        ModelPartsParticleSystem.emitPendingForRenderBones(Minecraft.getInstance(), arm, renderBoneTransforms);
        ModelPartsParticleSystem.renderForArm(Minecraft.getInstance(), arm, collector, poseStack, packedLight);
        renderElements(model, pose, poseStack, collector, packedLight);
        poseStack.popPose();
        return true;
    }

    /**
     * Returns root × world matrix for each bone in the pose; cache receives the bone-only world
     * matrices as a memo.
     */
    private static Map<String, Matrix4f> collectRenderBoneTransforms(ItemModelDefinition.Pose pose,
                                                                    Map<String, Matrix4f> cache,
                                                                    Matrix4f rootRenderMatrix) {
        Map<String, Matrix4f> out = new HashMap<>();
        if (pose == null || rootRenderMatrix == null) {
            return out;
        }
        for (String boneName : pose.getParts().keySet()) {
            Matrix4f boneMatrix = computeWorldMatrix(boneName, pose, cache);
            if (boneMatrix == null) {
                continue;
            }
            // The root is copied first because JOML's mul changes its receiver, and the pose
            // stack's matrix must stay intact.
            Matrix4f finalMatrix = new Matrix4f(rootRenderMatrix).mul(boneMatrix);
            out.put(boneName, finalMatrix);
        }
        return out;
    }

    private static void renderElements(ItemModelDefinition model, ItemModelDefinition.Pose pose, PoseStack poseStack,
                                       SubmitNodeCollector collector, int packedLight) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return;
        }
        // Throws if no item atlas is registered.
        TextureAtlas atlas = mc.getAtlasManager().getAtlasOrThrow(ITEM_ATLAS_ID);
        TextureAtlasSprite missing = atlas.getSprite(MissingTextureAtlasSprite.getLocation());
        Map<String, Matrix4f> boneMatrices = new HashMap<>();
        for (ItemModelDefinition.Element element : model.getElements()) {
            // Elements whose bone is not in the pose are skipped.
            Matrix4f boneMatrix = computeWorldMatrix(element.getBoneName(), pose, boneMatrices);
            if (boneMatrix == null) {
                continue;
            }
            EnumMap<Direction, ItemModelDefinition.Face> faces = element.getFaces();
            if (faces == null || faces.isEmpty()) {
                continue;
            }
            poseStack.pushPose();
            // The bone transform is multiplied into both the position and normal matrices of a
            // pushed entry, so it is undone by the pop after the faces.
            poseStack.last().pose().mul(boneMatrix);
            poseStack.last().normal().mul(new Matrix3f(boneMatrix));
            int elementPackedLight = applyEmission(packedLight, element.getLightEmission());
            for (Map.Entry<Direction, ItemModelDefinition.Face> entry : faces.entrySet()) {
                ItemModelDefinition.Face face = entry.getValue();
                if (face == null) {
                    continue;
                }
                Identifier spriteId = resolveTexture(model, face.getTextureRef());
                // A null id maps to the missing sprite, and both that and a sprite the atlas
                // cannot find are skipped, so unresolved textures are not drawn.
                TextureAtlasSprite sprite = spriteId != null ? atlas.getSprite(spriteId) : missing;
                if (sprite == null || sprite == missing) {
                    continue;
                }
                // Geometry is emitted later through the callback, with the pose entry the
                // collector passes in.
                collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(ITEM_ATLAS_TEXTURE),
                    (poseEntry, consumer) -> emitFace(poseEntry, consumer, entry.getKey(),
                        element.getFrom(), element.getTo(), face, sprite, elementPackedLight,
                        model.getTextureWidth(), model.getTextureHeight()));
            }
            poseStack.popPose();
        }
    }

    /**
     * Non-positive emission leaves the light unchanged; e.g. an emission of 20 is clamped to 15.
     */
    private static int applyEmission(int packedLight, int emission) {
        if (emission <= 0) {
            return packedLight;
        }
        return LightTexture.lightCoordsWithEmission(packedLight, Math.min(emission, MAX_MODEL_EMISSION));
    }

    /**
     * Parents are resolved first and every result is memoised, so each bone is computed once per
     * cache. E.g. arm with parent body gives world = body_world × arm_local; a parent that cannot
     * be resolved leaves the local matrix alone.
     */
    private static Matrix4f computeWorldMatrix(String boneName, ItemModelDefinition.Pose pose, Map<String, Matrix4f> cache) {
        if (boneName == null || pose == null) {
            return null;
        }
        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return cached;
        }
        Map<String, ModelPart> parts = pose.getParts();
        ModelPart part = parts.get(boneName);
        if (part == null) {
            return null;
        }
        Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = pose.getParentByBone().get(boneName);
        Matrix4f world;
        if (parent != null) {
            Matrix4f parentMatrix = computeWorldMatrix(parent, pose, cache);
            world = parentMatrix == null ? local : new Matrix4f(parentMatrix).mul(local);
        } else {
            world = local;
        }
        cache.put(boneName, world);
        return world;
    }

    /**
     * Translation is converted from model units to the current scale, then rotations are applied
     * about X, Y and Z in that order, and scale last.
     */
    private static void applyDisplayTransform(ItemModelDefinition model, HumanoidArm arm, PoseStack poseStack) {
        ItemModelDefinition.DisplayTransform transform = model.getDisplayTransform(arm);
        if (transform == null) {
            return;
        }
        Vector3f translation = transform.getTranslation();
        Vector3f rotation = transform.getRotation();
        Vector3f scale = transform.getScale();
        float tx = translation.x * MODEL_UNIT;
        float ty = translation.y * MODEL_UNIT;
        float tz = translation.z * MODEL_UNIT;
        float rx = rotation.x;
        float ry = rotation.y;
        float rz = rotation.z;
        // Mirror the transform for the left arm
        if (arm == HumanoidArm.LEFT) {
            // For the left arm, x translation and the y and z rotations are negated, e.g. a
            // translation of (2, 0, 0) becomes -2/16 in x.
            tx = -tx;
            ry = -ry;
            rz = -rz;
        }
        poseStack.translate(tx, ty, tz);
        poseStack.mulPose(Axis.XP.rotationDegrees(rx));
        poseStack.mulPose(Axis.YP.rotationDegrees(ry));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rz));
        poseStack.scale(scale.x, scale.y, scale.z);
    }

    /**
     * E.g. minecraft:stick becomes minecraft:item/stick.
     */
    private static Identifier resolveTargetId(ItemStack stack) {
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) {
            return null;
        }
        return Identifier.fromNamespaceAndPath(itemId.getNamespace(), "item/" + itemId.getPath());
    }

    private static Identifier resolveTexture(ItemModelDefinition model, String ref) {
        if (model == null || ref == null || ref.isBlank()) {
            return null;
        }
        String lookup = ref;
        Map<String, String> textures = model.getTextures();
        // Follow "#key" texture references, with a bounded number of hops
        int guard = 0;
        // E.g. #layer0 is looked up in the textures map; a missing key gives null, and at most six
        // hops are followed.
        while (lookup.startsWith("#") && guard < 6) {
            String key = lookup.substring(1);
            String next = textures.get(key);
            if (next == null) {
                return null;
            }
            lookup = next;
            guard++;
        }
        // A value with a colon is parsed as a full id; one without a colon, or one that fails to
        // parse, takes the model's namespace.
        Identifier id = lookup.indexOf(':') >= 0 ? Identifier.tryParse(lookup) : null;
        if (id != null) {
            return id;
        }
        return Identifier.fromNamespaceAndPath(model.getNamespace(), lookup);
    }

    private static void emitFace(PoseStack.Pose pose, VertexConsumer consumer, Direction direction, Vector3f from, Vector3f to,
                                 ItemModelDefinition.Face face, TextureAtlasSprite sprite, int packedLight,
                                 int textureWidth, int textureHeight) {
        float u0 = face.getU0();
        float u1 = face.getU1();
        float v0 = face.getV0();
        float v1 = face.getV1();
        // UVs beyond 16 are treated as texture pixels and rescaled to the 0..16 range
        float maxUv = Math.max(Math.max(Math.abs(u0), Math.abs(u1)), Math.max(Math.abs(v0), Math.abs(v1)));
        float scaleU = (maxUv > 16.0F && textureWidth > 0) ? (16.0F / textureWidth) : 1.0F;
        float scaleV = (maxUv > 16.0F && textureHeight > 0) ? (16.0F / textureHeight) : 1.0F;
        BlockElementFace.UVs uvs = new BlockElementFace.UVs(u0 * scaleU, v0 * scaleV, u1 * scaleU, v1 * scaleV);
        Quadrant rotation = Quadrant.parseJson(face.getRotation());
        FaceInfo faceInfo = FaceInfo.fromFacing(direction);
        // The normal is the face direction's unit vector and does not change with the UV rotation.
        float nx = direction.getStepX();
        float ny = direction.getStepY();
        float nz = direction.getStepZ();
        // For each of the four corners, FaceInfo picks the coordinates from from/to, and the UV is
        // read with the face rotation applied before being mapped into the sprite's atlas region.
        for (int i = 0; i < 4; i++) {
            Vector3f vertex = faceInfo.getVertexInfo(i).select(from, to);
            float u = BlockElementFace.getU(uvs, rotation, i);
            float v = BlockElementFace.getV(uvs, rotation, i);
            addVertex(pose, consumer, vertex.x, vertex.y, vertex.z,
                sprite.getU(u), sprite.getV(v), packedLight, nx, ny, nz);
        }
    }

    private static void addVertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z, float u, float v,
                                  int packedLight, float nx, float ny, float nz) {
        // Vertices are drawn untinted white with no overlay, and the normal is transformed by the
        // pose.
        consumer.addVertex(pose.pose(), x, y, z)
            .setColor(255, 255, 255, 255)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(packedLight)
            .setNormal(pose, nx, ny, nz);
    }
}
