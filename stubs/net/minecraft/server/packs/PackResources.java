// Stand-in for Minecraft's PackResources.
package net.minecraft.server.packs;

import java.nio.file.Path;

public interface PackResources {
    String packId();

    Path root();
}
