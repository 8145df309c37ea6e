// Stand-in for Minecraft's MenuScreens: the screen constructor registered for each menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        // Only the merchant menu gets a screen in this stub; Minecraft registers a screen for each
        // of its menu types, the chest menus included.
        register(MenuType.MERCHANT, MerchantScreen::new);
    }

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    /** The screen for an opened client menu, or null when its type has none. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen create(M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(menu.getType());
        // This stub only returns the screen; Minecraft's MenuScreens.create logs a warning when no
        // constructor is registered and otherwise opens the screen itself.
        return constructor == null ? null : constructor.create(menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
