/*
 * GameTest methods call refillSlot directly on a mock survival player and pass or fail on the
 * resulting inventory. One checks that a matching main-inventory stack moves into the hotbar. The
 * other checks that a stack with different components is left in place.
 */
package pro.ixrorix.minecraft.autohotbarrefill.test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import pro.ixrorix.minecraft.autohotbarrefill.AutoHotbarRefill;

public final class AutoHotbarRefillGameTests {
    private AutoHotbarRefillGameTests() {
    }

    public static void testMatchingMainInventoryStackRefillsHotbar(GameTestHelper helper) {
        ServerPlayer player = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        Inventory inventory = player.getInventory();
        ItemStack usedItem = new ItemStack(Items.COBBLESTONE);

        inventory.setSelectedSlot(0);
        inventory.setItem(0, ItemStack.EMPTY);
        // Slot 1 also holds cobblestone, but it is a hotbar slot and is skipped, so the 37 from
        // slot 9 must arrive.
        inventory.setItem(1, new ItemStack(Items.COBBLESTONE, 5));
        inventory.setItem(9, new ItemStack(Items.COBBLESTONE, 37));

        // The used stack has count 1 against 37, showing that count plays no part in matching.
        if (AutoHotbarRefill.refillSlot(player, 0, usedItem)
                && inventory.getItem(0).is(Items.COBBLESTONE)
                && inventory.getItem(0).getCount() == 37
                && inventory.getItem(1).getCount() == 5
                && inventory.getItem(9).isEmpty()) {
            helper.succeed();
        } else {
            helper.fail("Auto Hotbar Refill did not move the matching main-inventory stack");
        }
    }

    public static void testDifferentComponentsDoNotRefillHotbar(GameTestHelper helper) {
        ServerPlayer player = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        Inventory inventory = player.getInventory();
        ItemStack usedItem = new ItemStack(Items.DIAMOND_PICKAXE);
        ItemStack differentlyDamagedItem = new ItemStack(Items.DIAMOND_PICKAXE);
        // Damage 1 makes the components differ from the undamaged pickaxe, so the stacks do not
        // match.
        differentlyDamagedItem.set(DataComponents.DAMAGE, 1);

        inventory.setItem(0, ItemStack.EMPTY);
        inventory.setItem(9, differentlyDamagedItem);

        // Passes only if nothing moved: slot 0 stays empty and the damaged pickaxe remains in slot
        // 9.
        if (!AutoHotbarRefill.refillSlot(player, 0, usedItem)
                && inventory.getItem(0).isEmpty()
                && !inventory.getItem(9).isEmpty()) {
            helper.succeed();
        } else {
            helper.fail("Auto Hotbar Refill replaced an item with different components");
        }
    }
}
