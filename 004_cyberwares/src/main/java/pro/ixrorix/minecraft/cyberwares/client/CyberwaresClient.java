/*
 * Sets up the client side: it registers the open key and the menu screen factory, and it hooks
 * GUI, tick and HUD events. Two paths send Input(false, true) to ask the server to open the menu:
 * the key when no screen is open, and the button placed in the inventory screen. Every client
 * tick, the handler advances the HUD energy display and sends Input(down, false) when the jump key
 * changes state. wasDown holds the last jump state, so only changes are sent.
 */
package pro.ixrorix.minecraft.cyberwares.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.gui.MenuScreenRegistry;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import pro.ixrorix.minecraft.cyberwares.CyberNetwork;
import pro.ixrorix.minecraft.cyberwares.Cyberwares;
import pro.ixrorix.minecraft.cyberwares.Implant;

@Environment(EnvType.CLIENT)
public final class CyberwaresClient {
    private static final KeyMapping OPEN = new KeyMapping(
            "key.ixrorix_cyberwares.open_gui",
            InputConstants.Type.KEYBOARD,
            66,
            KeyMapping.Category.INVENTORY
    );
    private static boolean wasDown;

    private CyberwaresClient() {
    }

    public static KeyMapping openScreenKey() {
        return OPEN;
    }

    public static void registerKeyMapping() {
        KeyMappingRegistry.register(OPEN);
    }

    public static void registerMenuScreen() {
        MenuScreenRegistry.registerScreenFactory(Cyberwares.MENU.get(), (menu, inventory, title) -> new CyberwaresScreen(menu, inventory, title));
    }

    public static void init() {
        ClientGuiEvent.INIT_POST.register((screen, access) -> {
            // Places the button relative to the first ImageButton among the inventory screen's
            // children. If there is none, no button is added.
            if (!(screen instanceof InventoryScreen inventory)) return;
            inventory.children().stream()
                    .filter(ImageButton.class::isInstance)
                    .map(ImageButton.class::cast)
                    .findFirst()
                    .ifPresent(anchor -> access.addRenderableWidget(new InventoryCyberwaresButton(anchor)));
        });
        ClientTickEvent.CLIENT_POST.register(client -> {
            // With no world joined, it clears the jump state, the HUD display and the synced
            // status, so nothing from the last session carries over.
            if (client.player == null || client.getConnection() == null) {
                wasDown = false;
                CyberHud.reset();
                CyberNetwork.clientStatus = new CyberNetwork.Status(0, 0, 0, 0, 0, 0, 0);
                return;
            }
            CyberHud.tick(CyberNetwork.clientStatus);
            while (OPEN.consumeClick()) if (client.gui.screen() == null) NetworkManager.sendToServer(new CyberNetwork.Input(false, true));
            // Opening a screen counts as releasing jump, so holding jump through a menu still
            // sends a release.
            final boolean down = client.gui.screen() == null && client.options.keyJump.isDown();
            // wasDown is updated even when nothing is sent, so jump changes made without extraJump
            // or claws are never sent later.
            if (down != wasDown && (CyberNetwork.clientStatus.extraJump() || CyberNetwork.clientStatus.has(Implant.CLIMBING_CLAWS))) NetworkManager.sendToServer(new CyberNetwork.Input(down, false));
            wasDown = down;
        });
        ClientGuiEvent.RENDER_HUD.register((g, delta) -> CyberHud.extract(g));
    }
}
