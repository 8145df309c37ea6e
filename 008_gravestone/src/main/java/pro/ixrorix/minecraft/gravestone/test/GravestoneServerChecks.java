/*
 * Runs server-side checks only when the ixrorix.gravestone.e2e system property is true. It first
 * tests GraveItemTransfer on small SimpleContainers, then a full store-and-recover cycle for a
 * grave and a built player, then the accessory checks when that mod is loaded. The first failed
 * condition throws IllegalStateException; if all pass, one line is logged.
 */
package pro.ixrorix.minecraft.gravestone.test;

import com.mojang.authlib.GameProfile;

import dev.architectury.platform.Platform;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;
import pro.ixrorix.minecraft.gravestone.inventory.GraveItemTransfer;

/** Server runtime checks gated by a system property. */
public final class GravestoneServerChecks {
    /**
     * Enabled by starting the JVM with -Dixrorix.gravestone.e2e=true.
     */
    public static final String ENABLE_PROPERTY = "ixrorix.gravestone.e2e";

    private GravestoneServerChecks() {
    }

    /** Runs the checks when the enable property is set; throws on the first failed check. */
    public static void runIfEnabled(MinecraftServer server) {
        // Boolean.getBoolean is true only if the system property exists and equals "true" ignoring
        // case.
        if (!Boolean.getBoolean(ENABLE_PROPERTY)) {
            return;
        }

        SimpleContainer partialTarget = new SimpleContainer(1);
        partialTarget.setItem(0, new ItemStack(Items.COBBLESTONE, 60));
        ItemStack partialSource = new ItemStack(Items.COBBLESTONE, 10);
        int partialMoved = GraveItemTransfer.moveTo(partialTarget, partialSource, 1);
        // 60 of 64 cobblestone leaves room for 4, so 4 of the 10 move and 6 remain.
        require(partialMoved == 4, "partial transfer count");
        require(partialTarget.getItem(0).getCount() == 64, "partial transfer target");
        require(partialSource.getCount() == 6, "partial transfer remainder");

        // Diamonds cannot merge into dirt and there is no empty slot, so nothing moves.
        SimpleContainer fullTarget = new SimpleContainer(1);
        fullTarget.setItem(0, new ItemStack(Items.DIRT, 64));
        ItemStack fullSource = new ItemStack(Items.DIAMOND, 5);
        int fullMoved = GraveItemTransfer.moveTo(fullTarget, fullSource, 1);
        require(fullMoved == 0, "full inventory transfer count");
        require(fullSource.getCount() == 5, "full inventory remainder");

        verifyGraveLifecycle(server);
        if (Platform.isModLoaded("ixrorix_accessories")) {
            AccessoriesIntegrationServerChecks.verify(server);
        }
        Gravestone.LOGGER.info("Gravestone dedicated-server E2E checks passed");
    }

    private static void verifyGraveLifecycle(MinecraftServer server) {
        // A random UUID gives each run a player profile of its own.
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.randomUUID(), "gravestone-e2e"), ClientInformation.createDefault());
        GraveBlockEntity grave = new GraveBlockEntity(BlockPos.ZERO, Gravestone.GRAVE_BLOCK.get().defaultBlockState());
        player.getInventory().setItem(8, new ItemStack(Items.DIAMOND, 7));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.DIAMOND_BOOTS));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.DIAMOND_LEGGINGS));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.WOLF_ARMOR));
        player.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));

        // 7 diamonds plus seven single equipment items (feet, legs, chest, head, offhand, body,
        // saddle) make 14.
        require(grave.storeItems(player) == 14, "inventory and equipment storage count");
        require(player.getInventory().isEmpty(), "inventory and equipment removal");
        require(grave.recoverItems(player) == 14, "inventory and equipment recovery count");
        // Recovery puts the diamonds back into slot 8, their original slot, and not the first free
        // one.
        require(player.getInventory().getItem(8).is(Items.DIAMOND), "original inventory slot recovery");
        require(player.getItemBySlot(EquipmentSlot.FEET).is(Items.DIAMOND_BOOTS), "boots recovery");
        require(player.getItemBySlot(EquipmentSlot.LEGS).is(Items.DIAMOND_LEGGINGS), "leggings recovery");
        require(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE), "chestplate recovery");
        require(player.getItemBySlot(EquipmentSlot.HEAD).is(Items.DIAMOND_HELMET), "helmet recovery");
        require(player.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.TOTEM_OF_UNDYING), "offhand recovery");
        require(player.getItemBySlot(EquipmentSlot.BODY).is(Items.WOLF_ARMOR), "body armor recovery");
        require(player.getItemBySlot(EquipmentSlot.SADDLE).is(Items.SADDLE), "saddle recovery");

        // Clears the recovered items, then fills all 36 main slots with full dirt stacks, leaving
        // no empty slot and no matching stack.
        player.getInventory().clearContent();
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.DIRT, 64));
        }
        // Writes to the grave's container directly, bypassing storeItems.
        grave.setItem(0, new ItemStack(Items.DIAMOND, 5));
        require(grave.recoverItems(player) == 0, "full player inventory recovery count");
        require(grave.getItem(0).is(Items.DIAMOND) && grave.getItem(0).getCount() == 5,
                "full player inventory grave remainder");
        // Empties the grave so the next scenario starts from nothing.
        grave.clearContent();

        // Only slot 0 takes cobblestone, since slots 1 to 35 still hold full dirt: 60 + 10 against
        // 64 moves 4 and leaves 6 in the grave.
        player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 60));
        grave.setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        require(grave.recoverItems(player) == 4, "partial player inventory recovery count");
        require(player.getInventory().getItem(0).getCount() == 64, "partial player inventory target");
        require(grave.getItem(0).getCount() == 6, "partial player inventory grave remainder");

        // The grave must refuse items through canPlaceItem and through its faces, refuse
        // extraction, and expose no slots to automation.
        ItemStack automationStack = new ItemStack(Items.DIAMOND);
        require(!grave.canPlaceItem(0, automationStack), "player insertion rejection");
        require(!grave.canPlaceItemThroughFace(0, automationStack, Direction.UP),
                "automation insertion rejection");
        require(!grave.canTakeItemThroughFace(0, automationStack, Direction.DOWN),
                "automation extraction rejection");
        require(grave.getSlotsForFace(Direction.UP).length == 0, "automation slot exposure");
    }

    private static void require(boolean condition, String scenario) {
        if (!condition) {
            throw new IllegalStateException("Gravestone E2E check failed: " + scenario);
        }
    }
}
