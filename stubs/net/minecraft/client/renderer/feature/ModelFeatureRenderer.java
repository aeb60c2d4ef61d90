// Stand-in for Minecraft's ModelFeatureRenderer: its crumbling overlay record.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay() {
    }
}
