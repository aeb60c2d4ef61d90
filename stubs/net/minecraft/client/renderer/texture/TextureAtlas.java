// Stand-in for Minecraft's TextureAtlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final TextureAtlasSprite missing = new TextureAtlasSprite(MissingTextureAtlasSprite.getLocation());

    /**
     * Checks the resource manager on each call instead of looking the sprite up in a stitched
     * atlas.
     */
    public TextureAtlasSprite getSprite(Identifier id) {
        Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/" + id.getPath() + ".png");
        return Minecraft.getInstance().getResourceManager().getResource(file).isPresent() ? new TextureAtlasSprite(id) : missing;
    }
}
