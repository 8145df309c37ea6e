/*
 * Checks the hotbar refill on a Fabric Host shared by the whole class. Placing the last
 * cobblestone pulls a matching stack from the main inventory into the emptied slot, eating the
 * last bread does the same unless the player has switched slots, and refillSlot refuses a tool
 * whose damage differs.
 */
package pro.ixrorix.minecraft.autohotbarrefill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** H1: placing the last block of a hotbar stack refills the slot from the main inventory. */
class AutoHotbarRefillTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start("--world", Files.createTempDirectory("world").toString());
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void lastBlockPlacedRefillsTheSlot() {
        // Slot 9 is the first main-inventory slot; using the single block on the top face of 2 63
        // 2 places it at 2 64 2.
        host.run("slot 0 minecraft:cobblestone 1");
        host.run("slot 9 minecraft:cobblestone 20");
        host.run("useon 2 63 2 up");
        Inventory inventory = host.player().getInventory();
        assertTrue(host.player().level().getBlockState(new BlockPos(2, 64, 2)).is(Blocks.COBBLESTONE));
        assertTrue(inventory.getItem(0).is(Items.COBBLESTONE));
        // The refill moves the whole stack of 20 into slot 0, not one item.
        assertEquals(20, inventory.getItem(0).getCount());
        assertTrue(inventory.getItem(9).isEmpty());
    }

    @Test
    void lastBreadEatenRefillsTheSlotUnlessTheSlotIsSwitched() {
        Inventory inventory = host.player().getInventory();
        // Runs select 1 first: after switching away slot 0 must still hold 1 bread after 40 ticks,
        // while with select 0 it must hold the 5 taken from slot 12.
        for (int select : new int[] {1, 0}) {
            host.run("select 0");
            // Both slots are reset each pass, so the second pass does not depend on the first.
            host.run("slot 0 minecraft:bread 1");
            host.run("slot 12 minecraft:bread 5");
            host.run("use");
            host.run("select " + select);
            host.run("tick 40");
            assertEquals(select == 0 ? 5 : 1, inventory.getItem(0).getCount());
        }
    }

    @Test
    void differentlyDamagedToolIsNotTaken() {
        ServerPlayer player = host.player();
        ItemStack damaged = new ItemStack(Items.DIAMOND_PICKAXE);
        damaged.setDamageValue(100);
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(9, damaged);
        // The wanted stack is an undamaged pickaxe, so the damaged one in slot 9 does not match
        // and refillSlot returns false.
        assertFalse(AutoHotbarRefill.refillSlot(player, 0, new ItemStack(Items.DIAMOND_PICKAXE)));
        assertTrue(player.getInventory().getItem(0).isEmpty());
        // assertSame checks that the same stack object stays in slot 9.
        assertSame(damaged, player.getInventory().getItem(9));
    }
}
