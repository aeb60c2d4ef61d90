// Stand-in for Minecraft's EntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.CameraRenderState;

/**
 * No constructor is declared, unlike Minecraft's EntityRenderer, whose constructor takes an
 * EntityRendererProvider.Context.
 */
public abstract class EntityRenderer<T, S> {
    public abstract S createRenderState();
    public abstract void extractRenderState(T entity, S state, float partialTick);
    public abstract void submit(S state, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera);
}
