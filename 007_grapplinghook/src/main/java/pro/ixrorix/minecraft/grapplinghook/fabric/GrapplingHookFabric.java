/*
 * Fabric entry point that hands mod startup to the shared GrapplingHook.init when Fabric
 * initializes the mod.
 */
package pro.ixrorix.minecraft.grapplinghook.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.grapplinghook.GrapplingHook;

public final class GrapplingHookFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		GrapplingHook.init();
	}
}
