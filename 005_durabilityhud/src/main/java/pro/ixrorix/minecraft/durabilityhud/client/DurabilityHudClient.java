/*
 * Client-side wiring: init loads the saved config, then hooks the renderer into every HUD render
 * and drains toggle-key presses after each client tick. The single shared key mapping must also be
 * registered separately, through registerKeyMapping or the toggleKey accessor used by
 * loader-specific code.
 */
package pro.ixrorix.minecraft.durabilityhud.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;

@Environment(EnvType.CLIENT)
public final class DurabilityHudClient {
    private static final KeyMapping TOGGLE_KEY =
            new KeyMapping(
                    "key.ixrorix_durability_hud.toggle",
                    InputConstants.Type.KEYBOARD,
                    72,
                    KeyMapping.Category.INVENTORY);

    private static boolean initialized;

    private DurabilityHudClient() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The config loads before the handlers are registered, so they see the stored settings
        // rather than defaults.
        ClientConfigStore.load();
        ClientGuiEvent.RENDER_HUD.register(DurabilityHudRenderer::render);
        ClientTickEvent.CLIENT_POST.register(
                minecraft -> {
                    // This loops instead of checking once because consumeClick reports one
                    // buffered press per call. Two presses in one tick flip enabled twice, ending
                    // where it started.
                    while (TOGGLE_KEY.consumeClick()) {
                        ClientConfigStore.toggleEnabled();
                    }
                });
    }

    public static void registerKeyMapping() {
        KeyMappingRegistry.register(TOGGLE_KEY);
    }

    public static @NotNull KeyMapping toggleKey() {
        return TOGGLE_KEY;
    }
}
