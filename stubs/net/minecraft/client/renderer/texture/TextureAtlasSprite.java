// Stand-in for Minecraft's TextureAtlasSprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(Identifier name) {
        this.contents = new SpriteContents(name);
    }

    /**
     * getU and getV only divide by 16 in this stub, whereas Minecraft maps the value into the
     * sprite's own region of the atlas.
     */
    public float getU(float u) {
        return u / 16;
    }

    public float getV(float v) {
        return v / 16;
    }

    public SpriteContents contents() {
        return contents;
    }

    public record SpriteContents(Identifier name) {
    }
}
