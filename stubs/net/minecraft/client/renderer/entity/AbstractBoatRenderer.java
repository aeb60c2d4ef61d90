// Stand-in for Minecraft's AbstractBoatRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public class AbstractBoatRenderer extends EntityRenderer<AbstractBoat, BoatRenderState> {
    private final EntityModel<BoatRenderState> model;

    public AbstractBoatRenderer(boolean chest) { model = new EntityModel<>(new ModelPart(chest ? Map.of("chest_lid", new ModelPart(Map.of())) : Map.of())) {}; }
    protected EntityModel<BoatRenderState> model() { return model; }
    public BoatRenderState createRenderState() { return new BoatRenderState(); }
    /**
     * Copies nothing from the boat, so the state keeps its defaults, unlike Minecraft, which fills
     * in rotation and damage data.
     */
    public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {}

    public void submit(BoatRenderState state, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        out.submitModel(model(), state, pose, new RenderType("boat", null), state.lightCoords, 0, -1, null);
    }
}
