/*
 * Client hooks that common code registers through the platform implementation: key mappings, a
 * handler run with the client at the end of each tick, and resource reload handlers keyed by
 * identifier.
 */
package punchy.platform.services;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public interface IClientPlatform {
    void registerKeyMapping(KeyMapping mapping);

    void registerClientTickEnd(Consumer<Minecraft> handler);

    void registerReloadListener(Identifier id, Consumer<ResourceManager> handler);
}
