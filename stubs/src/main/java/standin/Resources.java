// The stand-in host's resource lister: every file under a folder of the class path (directories and jars).
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

public final class Resources {
    private static Map<String, String> data;
    private Resources() {
    }

    /** Relative path (from the class-path root) to text, for every file under the folder in every root. */
    public static Map<String, String> list(String folder) {
        Map<String, String> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(Resources.class.getClassLoader().getResources(folder))) {
                URI uri = url.toURI();
                Path dir;
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    dir = fs.getPath(folder);
                } else {
                    dir = Path.of(uri);
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        found.put(folder + "/" + dir.relativize(file).toString().replace('\\', '/'), Files.readString(file, StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + folder, e);
        }
        return found;
    }

    /** The JSON files data/NAMESPACE/KIND/PATH.json of every class-path root, by NAMESPACE:PATH (the data folder is read once). */
    public static synchronized Map<Identifier, JsonObject> data(String kind) {
        if (data == null) {
            data = list("data");
        }
        Map<Identifier, JsonObject> found = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : data.entrySet()) {
            String[] parts = e.getKey().split("/", 4);
            // Vanilla data kinds may span folders, such as worldgen/biome, but here the kind is
            // one path segment, so a kind containing '/' never matches.
            if (parts.length == 4 && parts[2].equals(kind) && parts[3].endsWith(".json")) {
                found.put(Identifier.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5)),
                        JsonParser.parseString(e.getValue()).getAsJsonObject());
            }
        }
        return found;
    }
}
