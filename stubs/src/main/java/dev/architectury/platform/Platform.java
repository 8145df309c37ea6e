// Stand-in for Architectury's Platform: which mods the host loaded.
package dev.architectury.platform;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Platform {
    /** Filled by the host as it loads each mod. */
    public static final Set<String> LOADED_MODS = new LinkedHashSet<>();

    private Platform() {
    }

    public static boolean isModLoaded(String id) {
        return LOADED_MODS.contains(id);
    }
}
