/*
 * Runs a server-side check of accessory storage and recovery through a grave, using players built
 * in code. One accessory is stored, then a second player with the same profile is built in the
 * Nether and recovery is tried with its accessory slot taken and its inventory full, then again
 * with one inventory slot free. Each failed condition throws IllegalStateException.
 */
package pro.ixrorix.minecraft.gravestone.test;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;

final class AccessoriesIntegrationServerChecks {
    private AccessoriesIntegrationServerChecks() {
    }

    static void verify(@NotNull MinecraftServer server) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), "gravestone-accessories-e2e");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        GraveBlockEntity grave = new GraveBlockEntity(BlockPos.ZERO, Gravestone.GRAVE_BLOCK.get().defaultBlockState());

        Container accessories = PlayerAccessoryData.getContainer(player);
        accessories.setItem(0, new ItemStack(Accessories.CLOUD_IN_A_BOTTLE.get()));
        // One item in accessory slot 0 gives a stored count of 1.
        require(grave.storeItems(player) == 1, "accessory storage count");
        require(accessories.isEmpty(), "accessory removal on storage");

        ServerLevel nether = server.getLevel(Level.NETHER);
        require(nether != null, "Nether availability for cross-dimension respawn");
        ServerPlayer respawnedPlayer = new ServerPlayer(server, nether, profile, ClientInformation.createDefault());
        Container respawnedAccessories = PlayerAccessoryData.getContainer(respawnedPlayer);
        // Compares by identity: both players must get the very same container instance, so the
        // storage follows the profile's UUID and not the player object or its level.
        require(accessories == respawnedAccessories, "UUID-bound accessory storage across dimensions and respawn");
        // Filling accessory slot 0 makes restore skip the grave's accessory item.
        respawnedAccessories.setItem(0, new ItemStack(Accessories.LAVA_CHARM.get()));
        // The 36 main slots are filled with full dirt stacks, so the accessory has nowhere to fall
        // back to.
        for (int slot = 0; slot < 36; slot++) {
            respawnedPlayer.getInventory().setItem(slot, new ItemStack(Items.DIRT, 64));
        }
        require(grave.recoverItems(respawnedPlayer) == 0, "occupied accessory and full inventory recovery count");
        // The literal 43 is the first grave accessory slot, where accessory slot 0 was stored.
        require(grave.getItem(43).is(Accessories.CLOUD_IN_A_BOTTLE.get()),
                "occupied accessory grave remainder");

        // Freeing one main slot lets recovery fall back to the player's inventory.
        respawnedPlayer.getInventory().setItem(0, ItemStack.EMPTY);
        require(grave.recoverItems(respawnedPlayer) == 1, "accessory fallback inventory recovery count");
        require(respawnedPlayer.getInventory().getItem(0).is(Accessories.CLOUD_IN_A_BOTTLE.get()),
                "accessory fallback inventory target");
        // The lava charm put into the accessory slot is still there, so recovery did not replace
        // it.
        require(respawnedAccessories.getItem(0).is(Accessories.LAVA_CHARM.get()),
                "occupied accessory preservation");
    }

    private static void require(boolean condition, @NotNull String scenario) {
        if (!condition) {
            throw new IllegalStateException("Gravestone Accessories E2E check failed: " + scenario);
        }
    }
}
