// Stand-in for the game's ResourceManager: packs in order, each a root that holds assets/<namespace>/...;
// a later pack wins for the same file.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {

    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    /** Every file under assets/<namespace>/<directory>/ that the filter accepts, with each pack's copy in pack order. */
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new HashMap<>();
        try {
            for (Path pack : packs) {
                Path assets = pack.resolve("assets");
                if (!Files.isDirectory(assets)) {
                    continue;
                }
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(directory);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName().toString()
                                        .replace("/", "") + ":" + namespace.relativize(file).toString().replace('\\', '/'));
                                if (id != null && filter.test(id)) {
                                    found.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(file));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** Like {@link #listResourceStacks}, with the copy of the last pack that has the file. */
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> top = new HashMap<>();
        listResourceStacks(directory, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
        return top;
    }
}
