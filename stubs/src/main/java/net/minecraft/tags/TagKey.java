// Stand-in for Minecraft's TagKey: a named tag of a registry; members are read from data/*/tags/ files.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<String, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the entry with this id is listed in the tag file of any mod on the class path. */
    public boolean contains(Identifier id) {
        // Minecraft's TagKey has no such lookup; membership there is asked of a holder against
        // loaded tags.
        return members(registry.identifier().getPath(), location).contains(id);
    }

    private static Set<Identifier> members(String registryPath, Identifier tag) {
        String file = "data/" + tag.getNamespace() + "/tags/" + registryPath + "/" + tag.getPath() + ".json";
        return MEMBERS.computeIfAbsent(file, f -> {
            Set<Identifier> ids = new HashSet<>();
            try {
                for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(f))) {
                    try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                            String entry = value.getAsString();
                            if (entry.startsWith("#")) {
                                ids.addAll(members(registryPath, Identifier.parse(entry.substring(1))));
                            } else {
                                ids.add(Identifier.parse(entry));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return ids;
        });
    }
}
