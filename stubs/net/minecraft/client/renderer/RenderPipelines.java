// Stand-in for Minecraft's RenderPipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderPipelines {
    private static final RenderPipeline.Snippet MATRICES_FOG_LIGHT_DIR_SNIPPET = new RenderPipeline.Snippet("fog");

    /**
     * register hands the pipeline back without recording it in this stub, whereas Minecraft's
     * register also adds it to its table of known pipelines.
     */
    private static RenderPipeline register(RenderPipeline pipeline) { return pipeline; }
}
