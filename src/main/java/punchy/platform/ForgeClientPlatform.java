/*
 * Collects client-side registrations (key mappings, end-of-tick handlers and resource reload
 * handlers) in static lists, then hands them to Forge when the matching events fire. Because the
 * lists are read only when an event fires, key mappings and reload handlers added after their
 * event are never registered, while tick handlers are read again on every tick. It also adds a
 * built-in client resource pack from inside the mod's own file and registers client debug
 * commands.
 */
package punchy.platform;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

import punchy.client.command.PunchyDebugCommands;
import punchy.platform.services.IClientPlatform;

public class ForgeClientPlatform implements IClientPlatform {

    private static final String BUILTIN_PACK_PATH = "resourcepacks/punchy";
    private static final Component BUILTIN_PACK_TITLE = Component.literal("Punchy!");

    // Deferred registration lists
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    /**
     * Static, so every instance shares them; the interface methods only append, and the event
     * handlers only read.
     */
    private static final List<Consumer<Minecraft>> TICK_HANDLERS = new ArrayList<>();
    private static final List<Consumer<ResourceManager>> RELOAD_HANDLERS = new ArrayList<>();

    /**
     * Registers event listeners on the Forge event bus, the mod bus and the AddPackFindersEvent bus.
     */
    public static void init(BusGroup modBusGroup) {
        // Registering the class rather than an instance picks up only the static @SubscribeEvent
        // methods; onAddPackFinders has no annotation and is attached separately through
        // AddPackFindersEvent.BUS.
        MinecraftForge.EVENT_BUS.register(ForgeClientPlatform.class);
        modBusGroup.register(ForgeClientPlatform.class);
        AddPackFindersEvent.BUS.addListener(ForgeClientPlatform::onAddPackFinders);
    }

    @Override
    public void registerKeyMapping(KeyMapping mapping) {
        KEY_MAPPINGS.add(mapping);
    }

    @Override
    public void registerClientTickEnd(Consumer<Minecraft> handler) {
        TICK_HANDLERS.add(handler);
    }

    @Override
    public void registerReloadListener(Identifier id, Consumer<ResourceManager> handler) {
        RELOAD_HANDLERS.add(handler);
    }

    // ---- Event Handlers ----

    @SubscribeEvent
    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        for (KeyMapping mapping : KEY_MAPPINGS) {
            event.register(mapping);
        }
    }

    @SubscribeEvent
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        for (Consumer<ResourceManager> handler : RELOAD_HANDLERS) {
            // Adapt Consumer<ResourceManager> to ResourceManagerReloadListener
            event.registerReloadListener((ResourceManagerReloadListener) handler::accept);
        }
    }

    private static void onAddPackFinders(AddPackFindersEvent event) {
        // The same event fires for server data packs, which must not receive this pack.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        IModFileInfo modFileInfo = ModList.get().getModFileById("punchy");
        // Without the mod file there is no root to read the pack from, so no pack is added.
        if (modFileInfo == null) return;

        Path packRoot = modFileInfo.getFile().findResource(BUILTIN_PACK_PATH);

        PackLocationInfo locationInfo = new PackLocationInfo(
                "mod/punchy:punchy",
                BUILTIN_PACK_TITLE,
                PackSource.BUILT_IN,
                Optional.empty()
        );

        // The selection config marks the pack as required, so it stays enabled, and puts it at the
        // bottom of the order, so packs above it override its assets.
        Pack pack = Pack.readMetaAndCreate(
                locationInfo,
                new PathPackResources.PathResourcesSupplier(packRoot),
                PackType.CLIENT_RESOURCES,
                new PackSelectionConfig(true, Pack.Position.BOTTOM, false)
        );

        // A null pack, for example when its metadata cannot be read, is skipped rather than
        // offered to the repository.
        if (pack != null) {
            event.addRepositorySource(consumer -> consumer.accept(pack));
        }
    }

    @SubscribeEvent
    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Client commands go into the dispatcher the event supplies.
        PunchyDebugCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    private static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        // Runs after each client tick and calls the handlers in registration order, passing each
        // the same client instance.
        Minecraft mc = Minecraft.getInstance();
        for (Consumer<Minecraft> handler : TICK_HANDLERS) {
            handler.accept(mc);
        }
    }
}
