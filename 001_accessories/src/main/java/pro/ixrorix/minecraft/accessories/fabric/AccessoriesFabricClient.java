/*
 * Fabric client startup: registers the key mapping, then the menu screen, then runs the shared
 * client setup.
 */
package pro.ixrorix.minecraft.accessories.fabric;

import net.fabricmc.api.ClientModInitializer;

import pro.ixrorix.minecraft.accessories.client.AccessoriesClient;

/**
 * Fabric client entrypoint for the Accessories mod.
 */
public final class AccessoriesFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        AccessoriesClient.registerKeyMapping();
        AccessoriesClient.registerMenuScreen();
        AccessoriesClient.init();
    }

}
