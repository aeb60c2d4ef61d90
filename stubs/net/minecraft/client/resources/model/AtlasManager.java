// Stand-in for Minecraft's AtlasManager.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    /**
     * Ignores id and never throws; Minecraft's throws for an unknown atlas.
     */
    public TextureAtlas getAtlasOrThrow(Identifier id) {
        return new TextureAtlas();
    }
}
