/*
 * Client-only wiring for NeoForge. It subscribes three mod-bus listeners that register the screen
 * key, bind the menu type to its screen and run client initialisation during setup. It is only
 * reached through the side check in the mod constructor.
 */
package pro.ixrorix.minecraft.cyberwares.neoforge;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.cyberwares.CyberMenu;
import pro.ixrorix.minecraft.cyberwares.Cyberwares;
import pro.ixrorix.minecraft.cyberwares.client.CyberwaresClient;
import pro.ixrorix.minecraft.cyberwares.client.CyberwaresScreen;

final class CyberwaresNeoForgeClient {
	private CyberwaresNeoForgeClient() {
	}

	/**
	 * Must be called during mod construction, before the registration events it listens for are
	 * fired.
	 */
	static void register(@NotNull IEventBus modEventBus) {
		modEventBus.addListener(CyberwaresNeoForgeClient::onRegisterKeyMappings);
		modEventBus.addListener(CyberwaresNeoForgeClient::onRegisterMenuScreens);
		modEventBus.addListener(CyberwaresNeoForgeClient::onClientSetup);
	}

	private static void onRegisterKeyMappings(@NotNull RegisterKeyMappingsEvent event) {
		// The same key instance from CyberwaresClient is registered here and used elsewhere.
		event.register(CyberwaresClient.openScreenKey());
	}

	private static void onRegisterMenuScreens(@NotNull RegisterMenuScreensEvent event) {
		// Every menu opened with Cyberwares.MENU is shown on the client as a CyberwaresScreen.
		event.register(
			Cyberwares.MENU.get(),
			(CyberMenu menu, Inventory inventory, Component title) -> new CyberwaresScreen(menu, inventory, title)
		);
	}

	private static void onClientSetup(@NotNull FMLClientSetupEvent event) {
		// enqueueWork defers init so that it runs on the main thread rather than the parallel
		// setup thread.
		event.enqueueWork(CyberwaresClient::init);
	}
}
