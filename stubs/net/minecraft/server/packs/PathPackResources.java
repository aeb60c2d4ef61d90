// Stand-in for Minecraft's PathPackResources.
package net.minecraft.server.packs;

import java.nio.file.Path;

import net.minecraft.server.packs.repository.Pack;

public record PathPackResources(PackLocationInfo location, Path root) implements PackResources {
    @Override
    public String packId() {
        return location.id();
    }

    public record PathResourcesSupplier(Path content) implements Pack.ResourcesSupplier {
        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }
    }
}
