// Stand-in for Minecraft's PackType.
package net.minecraft.server.packs;

public enum PackType {
    /**
     * Lacks Minecraft's SERVER_DATA constant.
     */
    CLIENT_RESOURCES("assets");

    public final String directory;

    PackType(String directory) {
        this.directory = directory;
    }
}
