// Stand-in for Minecraft's TextureAtlasSprite: a texture placed in an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(Identifier name) {
        this.contents = new SpriteContents(name);
    }

    public SpriteContents contents() {
        return contents;
    }

    public record SpriteContents(Identifier name) {
    }
}
