// Stand-in for Minecraft's MultiPackResourceManager.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            Path file = pack.root().resolve(type.directory).resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) {
                stack.add(new Resource(pack.packId(), file));
            }
        }
        return stack;
    }

    @Override
    public Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter) {
        // Results are ordered by the full namespace:path string in this stub, whereas Minecraft's
        // map follows Identifier's natural order, which compares paths before namespaces.
        Map<Identifier, List<Resource>> found = new TreeMap<>(java.util.Comparator.comparing(Identifier::toString));
        for (PackResources pack : packs) {
            Path assets = pack.root().resolve(type.directory);
            if (!Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(assets)) {
                for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                    String relative = assets.relativize(file).toString().replace('\\', '/');
                    Identifier id = Identifier.tryParse(relative.replaceFirst("/", ":"));
                    if (id != null && id.getPath().startsWith(folder + "/") && filter.test(id)) {
                        found.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(pack.packId(), file));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    @Override
    public Stream<PackResources> listPacks() {
        return packs.stream();
    }
}
