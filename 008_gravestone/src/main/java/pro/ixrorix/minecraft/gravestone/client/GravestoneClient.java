/*
 * Client-only hook that binds the grave menu type to GraveScreen, so a grave menu opened by the
 * server is drawn with its extra button.
 */
package pro.ixrorix.minecraft.gravestone.client;

import dev.architectury.registry.client.gui.MenuScreenRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pro.ixrorix.minecraft.gravestone.Gravestone;

@Environment(EnvType.CLIENT)
public final class GravestoneClient
{
    private GravestoneClient()
    {
    }

    public static void init()
    {
        MenuScreenRegistry.registerScreenFactory(Gravestone.GRAVE_MENU.get(), (menu, inventory, title) -> new GraveScreen(menu, inventory, title));
    }
}
