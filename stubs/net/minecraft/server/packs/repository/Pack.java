// Stand-in for Minecraft's Pack.
package net.minecraft.server.packs.repository;

import java.nio.file.Files;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

public record Pack(PackLocationInfo location, ResourcesSupplier resources) {
    /**
     * Only checks that pack.mcmeta exists, without parsing it, and ignores type and selection;
     * Minecraft's reads the pack metadata.
     */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selection) {
        PackResources opened = resources.openPrimary(location);
        if (!Files.isRegularFile(opened.root().resolve("pack.mcmeta"))) {
            return null;
        }
        return new Pack(location, resources);
    }

    public String getId() {
        return location.id();
    }

    public Component getTitle() {
        return location.title();
    }

    public PackResources open() {
        return resources.openPrimary(location);
    }

    public enum Position {
        BOTTOM
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }
}
