// Stand-in for Minecraft's MissingTextureAtlasSprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class MissingTextureAtlasSprite {
    public static Identifier getLocation() {
        return Identifier.withDefaultNamespace("missingno");
    }
}
