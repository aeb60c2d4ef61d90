// Stand-in for Minecraft's ResourceManager.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    List<Resource> getResourceStack(Identifier id);

    Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter);

    default Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    default Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> top = new java.util.TreeMap<>(java.util.Comparator.comparing(Identifier::toString));
        listResourceStacks(folder, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
        return top;
    }

    java.util.stream.Stream<net.minecraft.server.packs.PackResources> listPacks();
}
