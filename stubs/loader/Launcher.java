// Stand-in for the game's start under Forge: boots the @Mod class, packs, events, reloads, ticks, commands.
package loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Launcher {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    public final Minecraft minecraft;
    public final BusGroup modBusGroup = new BusGroup();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<PackResources> builtInPacks = new ArrayList<>();
    private final RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();

    public Launcher(File gameDirectory) throws Exception {
        minecraft = new Minecraft(gameDirectory);
        for (Path root : ModList.get().roots.values()) {
            for (String modClass : findModClasses(root)) {
                Class.forName(modClass).getDeclaredConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBusGroup));
            }
        }
        List<Pack> packs = new ArrayList<>();
        AddPackFindersEvent.BUS.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(packs::add)));
        for (Pack pack : packs) {
            System.out.println("Pack: " + pack.getId() + " \"" + pack.getTitle().getString() + "\"");
            builtInPacks.add(pack.open());
        }
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBusGroup.post(keys);
        keys.mappings.forEach(mapping -> System.out.println("Key mapping: " + mapping.getName()));
        modBusGroup.post(reloadListeners);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        dispatcher.roots.forEach(root -> System.out.println("Command: " + root.getName()));
    }

    public void reload(List<Path> packFolders) {
        List<PackResources> resources = new ArrayList<>(builtInPacks);
        for (Path folder : packFolders) {
            String id = "file/" + folder.getFileName();
            System.out.println("Pack: " + id);
            resources.add(new PathPackResources(new PackLocationInfo(id, Component.literal(id), PackSource.DEFAULT, Optional.empty()), folder));
        }
        minecraft.resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, resources);
        // Listeners run directly on the calling thread, without Minecraft's staged asynchronous
        // reload.
        reloadListeners.listeners.forEach(listener -> listener.onResourceManagerReload(minecraft.resourceManager));
        System.out.println("Reload listeners run: " + reloadListeners.listeners.size());
    }

    public LocalPlayer newWorld() {
        // Each call replaces the level and player with a flat world rather than a generated or
        // saved one: stone at y 63 for x and z from -4 to 4, with the player at (0.5, 64, 0.5) on
        // it.
        minecraft.level = new Level();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                minecraft.level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.player.setPos(0.5, 64, 0.5);
        return minecraft.player;
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(new File("."));
        launcher.reload(Stream.of(args).map(Path::of).toList());
        launcher.newWorld();
        launcher.ticks(20);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            System.out.println("Result: " + launcher.runCommand(line));
            launcher.ticks(20);
        }
    }

    /**
     * Runs the given number of ticks back to back, with no real-time pacing, unlike the game's 20
     * ticks per second.
     */
    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            minecraft.tick();
        }
    }

    public int runCommand(String line) {
        try {
            return dispatcher.execute(line, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
            return 0;
        }
    }

    private static List<String> findModClasses(Path root) throws IOException {
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    ClassReader reader = new ClassReader(in);
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (MOD_ANNOTATION.equals(descriptor)) {
                                found.add(reader.getClassName().replace('/', '.'));
                            }
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
        return found;
    }
}
