// Stand-in for Minecraft's ResourceManager: serves the assets/ files of the class path (the mods' resource packs).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.net.URL;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    public Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        if (url == null) {
            throw new FileNotFoundException(id.toString());
        }
        return new Resource(url);
    }
}
