/*
 * Fabric client entry point: when the client initializes, it registers the key mapping and then
 * runs TanksClient.init, in that order.
 */
package pro.ixrorix.minecraft.tanks.fabric;

import net.fabricmc.api.ClientModInitializer;

import pro.ixrorix.minecraft.tanks.client.TanksClient;

public final class TanksFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        TanksClient.registerKeyMapping();
        TanksClient.init();
    }
}
