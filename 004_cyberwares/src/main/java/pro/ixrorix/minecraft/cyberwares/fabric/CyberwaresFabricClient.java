/*
 * Connects Fabric's client-only startup hook to the shared client setup, registering key mappings
 * and the menu screen before running general client initialization.
 */
package pro.ixrorix.minecraft.cyberwares.fabric;

import net.fabricmc.api.ClientModInitializer;

import pro.ixrorix.minecraft.cyberwares.client.CyberwaresClient;

public final class CyberwaresFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        CyberwaresClient.registerKeyMapping();
        CyberwaresClient.registerMenuScreen();
        CyberwaresClient.init();
    }
}
