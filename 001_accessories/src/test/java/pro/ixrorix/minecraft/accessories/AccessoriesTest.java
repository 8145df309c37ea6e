/*
 * Drives the accessory mod through one Fabric Host shared by the whole class and checks the
 * creative tab and menu registration, the added loot pools, each way of opening the menu, the slot
 * rules and each accessory's effect. Host and player live for the whole class, so reset puts
 * everything a test may change back before each test. run gathers console output by swapping
 * Trace.out, and equip shift-clicks an item from hotbar slot 0 into the menu.
 */
package pro.ixrorix.minecraft.accessories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dev.architectury.networking.NetworkManager;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.accessories.client.AccessoriesClient;
import pro.ixrorix.minecraft.accessories.client.AccessoriesScreen;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.accessories.inventory.AccessoriesMenu;
import pro.ixrorix.minecraft.accessories.item.HermesBootsItem;
import pro.ixrorix.minecraft.accessories.item.LavaCharmItem;
import pro.ixrorix.minecraft.accessories.network.NetworkHandler;

import standin.Host;
import standin.Trace;

/** A1, A2, A4, A5, A7–A11 through the Fabric entry points. */
class AccessoriesTest {
    /**
     * Static so AccessoriesNeoForgeTest can point run at its own start.
     */
    static Host host;
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start("--world", Files.createTempDirectory("world").toString());
        player = host.player();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Runs console lines; returns what they printed. */
    static String run(String... lines) {
        // Trace.out is swapped for a buffer only while the lines run and is restored in finally,
        // even when a line throws.
        PrintStream out = Trace.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Trace.out = new PrintStream(text, true);
        try {
            for (String line : lines) {
                host.run(line);
            }
        } finally {
            Trace.out = out;
        }
        return text.toString();
    }

    static void equip(String item) {
        // Puts the item in hotbar slot 0 and shift-clicks menu slot 33; the tests treat menu slots
        // 33 to 35 as hotbar slots 0 to 2, behind the accessory slots and the 27 main-inventory
        // slots.
        run("/accessories", "slot 0 ixrorix_accessories:" + item, "click 33 quick", "close");
    }

    @BeforeEach
    void reset() {
        // close is sent only when a screen is open.
        if (host.client.minecraft.gui.screen() != null) {
            run("close");
        }
        // The server container and the client cache are both cleared, since tests read either
        // side.
        PlayerAccessoryData.getContainer(player).clearContent();
        PlayerAccessoryData.getContainer(host.client.minecraft.player).clearContent();
        player.getInventory().clearContent();
        // Every test starts sprinting off at the same spot above a cleared block, after three
        // ticks.
        run("/setblock 0 64 0 minecraft:air", "sprint off", "/tp 0.5 64 0.5", "tick 3");
        player.setHealth(20);
        player.clearFire();
        // A full lava budget each time, so a11 starts from the maximum.
        LavaCharmItem.setProtectionTicks(player, LavaCharmItem.MAX_PROTECTION_TICKS);
        Trace.PARTICLES.clear();
        Trace.SOUNDS.clear();
    }

    @Test
    void a1ContentTabAndMenu() {
        String tab = run("tab ixrorix_accessories:accessories_tab");
        for (String id : List.of("cloud_in_a_bottle", "lucky_horseshoe", "hermes_boots", "band_of_regeneration", "lava_charm")) {
            assertTrue(tab.contains("ixrorix_accessories:" + id), tab);
            // Each accessory stacks to at most one.
            assertEquals(1, new ItemStack(BuiltInRegistries.ITEM.getValue(Accessories.id(id))).getMaxStackSize());
        }
        assertSame(Accessories.ACCESSORIES_MENU.get(), BuiltInRegistries.MENU.getValue(Accessories.id("accessories_menu")));
    }

    @Test
    void a2LootPoolsOnlyOnBuiltInChestTables() {
        String dungeon = run("loot minecraft:chests/simple_dungeon");
        assertTrue(dungeon.contains("pool 1: rolls 1, [ixrorix_accessories:cloud_in_a_bottle weight 7, ixrorix_accessories:lucky_horseshoe weight 5, "
                + "ixrorix_accessories:band_of_regeneration weight 8]"), dungeon);
        // The dungeon table gets exactly one added pool.
        assertFalse(dungeon.contains("pool 2"), dungeon);
        assertTrue(run("loot minecraft:chests/nether_bridge").contains("lava_charm weight 6"));
        List<LootPool.Builder> added = new ArrayList<>();
        // Passed false as the last argument, the same hook adds no pool for the same table.
        Accessories.addAccessoryLoot(BuiltInLootTables.SIMPLE_DUNGEON, added::add, false);
        assertTrue(added.isEmpty());
    }

    @Test
    void a4CommandKeyAndInventoryButtonOpenTheMenu() {
        run("/accessories");
        assertInstanceOf(AccessoriesMenu.class, player.containerMenu);
        assertInstanceOf(AccessoriesMenu.class, host.client.minecraft.player.containerMenu);
        // Both menus carry one id, so the open reached the client as the same menu.
        assertEquals(player.containerMenu.containerId, host.client.minecraft.player.containerMenu.containerId);
        String screen = run("screen");
        assertTrue(screen.contains("AccessoriesScreen \"Accessories\"") && screen.contains("blit ixrorix_accessories:textures/gui/container/accessories.png"), screen);
        run("close");
        assertNull(host.client.minecraft.gui.screen());
        // After closing, the server is back on the player's own inventory menu.
        assertSame(player.inventoryMenu, player.containerMenu);

        run("key key.ixrorix_accessories.open_gui");
        assertInstanceOf(AccessoriesScreen.class, host.client.minecraft.gui.screen());
        run("close", "keypress key.keyboard.g");
        assertInstanceOf(AccessoriesScreen.class, host.client.minecraft.gui.screen(), "G is the default key");
        // hold and release drive the sneak key that AccessoriesClient.isShiftDown reads.
        run("close", "hold key.sneak");
        assertTrue(AccessoriesClient.isShiftDown());
        run("release key.sneak");
        run("close", "key key.inventory");
        assertInstanceOf(InventoryScreen.class, host.client.minecraft.gui.screen());
        screen = run("screen");
        // With the recipe book closed the accessories button is widget 1 at 252,98.
        assertTrue(screen.contains("widget 1: InventoryAccessoriesButton 252,98 20x18 tooltip \"Accessories\""), screen);
        // press 0 presses widget 0; the accessories button must then sit at x 329.
        run("press 0");
        assertTrue(run("screen").contains("widget 1: InventoryAccessoriesButton 329,98"), "follows the recipe-book button");
        run("press 1");
        assertInstanceOf(AccessoriesScreen.class, host.client.minecraft.gui.screen());
        assertInstanceOf(AccessoriesMenu.class, player.containerMenu);

        run("close");
        // Run from the console, the command must report result 0 and open no screen.
        assertTrue(run("console /accessories").contains("result 0"));
        assertNull(host.client.minecraft.gui.screen());
    }

    @Test
    void a5SlotRulesShiftClickAndUnequip() {
        // Stone in hotbar slot 0 and boots in slots 1 and 2, which are menu slots 33, 34 and 35.
        run("slot 0 minecraft:stone", "slot 1 ixrorix_accessories:hermes_boots", "slot 2 ixrorix_accessories:hermes_boots", "/accessories");
        // Picks up the stone and tries to drop it on accessory slot 0.
        run("click 33", "click 0");
        assertTrue(player.containerMenu.getSlot(0).getItem().isEmpty(), "a stone is no accessory");
        // click 33 first puts the carried stone back; then both boots are shift-clicked, and only
        // the first pair may go in.
        run("click 33", "click 34 quick", "click 35 quick");
        assertTrue(player.containerMenu.getSlot(0).getItem().is(Accessories.HERMES_BOOTS.get()));
        assertTrue(player.containerMenu.getSlot(35).getItem().is(Accessories.HERMES_BOOTS.get()), "one of each kind");
        // Carrying the second pair onto accessory slot 1 is refused too, and the next click puts
        // it back in slot 35.
        run("click 35", "click 1");
        assertTrue(player.containerMenu.getSlot(1).getItem().isEmpty());
        run("click 35");
        // Shift-clicking accessory slot 0 sends the boots back to the inventory.
        run("click 0 quick");
        assertTrue(player.containerMenu.getSlot(0).getItem().isEmpty());
        // Re-equips the boots and starts sprinting so the speed modifier is present before the
        // unequip.
        run("click 35 quick", "sprint on");
        assertTrue(player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(HermesBootsItem.SPEED_MODIFIER_ID));
        // Calls clicked directly with a pickup on accessory slot 0; the menu compares copies taken
        // before the click with the slots after it, sees the boots leave and calls their
        // onUnequip.
        player.containerMenu.clicked(0, 0, ContainerInput.PICKUP, player);
        assertFalse(player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(HermesBootsItem.SPEED_MODIFIER_ID), "onUnequip");
    }

    @Test
    void a7CloudGivesOneSecondJumpInTheAir() {
        // jump runs one tick with the key down and one after it: the second rises by the new vy.
        run("jump", "tick", "jump");
        // Without the cloud the second jump must not rise by exactly 0.48.
        assertNotEquals(0.48, player.getY() - player.yo, 1e-9);
        // Gives the first jump 30 ticks to end before equipping.
        run("tick 30");
        equip("cloud_in_a_bottle");
        run("tick 3", "jump", "tick", "jump");
        assertEquals(0.48, player.getY() - player.yo, 1e-9);
        // Twelve cloud particles at the player's feet plus 1.2, 65.2 above a player at 64.
        assertTrue(Trace.PARTICLES.contains("minecraft:cloud x12 at 0.5 65.2 0.5"), Trace.PARTICLES.toString());
        // The first recorded sound must be the breeze jump sound.
        assertTrue(Trace.SOUNDS.get(0).startsWith("minecraft:entity.breeze.jump players"), Trace.SOUNDS.toString());
        Trace.PARTICLES.clear();
        run("tick", "jump");
        // A second request straight from the client, in the same airtime, must add no particles.
        NetworkManager.sendToServer(new NetworkHandler.CloudJumpPayload(1, 0));
        assertTrue(Trace.PARTICLES.isEmpty(), "once per airtime, however often the client asks");
        run("tick 30", "jump", "tick");
        // An infinite value must be refused and must not reach the player's motion.
        NetworkManager.sendToServer(new NetworkHandler.CloudJumpPayload(Float.POSITIVE_INFINITY, 0));
        assertTrue(Trace.PARTICLES.isEmpty() && Double.isFinite(player.getDeltaMovement().x), "a non-finite input is refused");
    }

    @Test
    void a8HorseshoeCancelsFallDamage() {
        equip("lucky_horseshoe");
        // A ten-block drop from y 74 to y 64, then a direct fall hit of 6 that must do nothing
        // while generic damage still counts.
        run("/tp 0.5 74 0.5", "tick 40", "hurt minecraft:fall 6");
        assertEquals(20, player.getHealth());
        run("hurt minecraft:generic 2");
        assertEquals(18, player.getHealth());
        // reset clears the horseshoe, so the same drop costs 10 blocks less 3, that is 7 health,
        // and 20 becomes 13.
        reset();
        run("/tp 0.5 74 0.5", "tick 40");
        assertEquals(13, player.getHealth());
    }

    @Test
    void a9HermesBootsWhileSprinting() {
        equip("hermes_boots");
        // The base speed is 0.1 while not sprinting, with or without boots.
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        run("sprint on");
        assertEquals(0.14, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        run("sprint off");
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void a10BandHealsOneEveryHundredTicks() {
        equip("band_of_regeneration");
        run("hurt minecraft:generic 5");
        // Ticks to one before the next multiple of 100; for example at tickCount 237 it runs 100 -
        // 37 - 1 = 62 ticks, to 299, still at 15 health.
        run("tick " + (100 - player.tickCount % 100 - 1));
        assertEquals(15, player.getHealth());
        // The tick to a multiple of 100 heals 1, and the next 99 ticks heal nothing.
        run("tick");
        assertEquals(16, player.getHealth());
        run("tick 99");
        assertEquals(16, player.getHealth());
    }

    @Test
    void a11LavaCharmBudgetAndHud() {
        // Lava fills the block the player stands in for 19 ticks.
        run("/setblock 0 64 0 minecraft:lava", "tick 19");
        assertTrue(player.getHealth() < 20, "no charm: lava burns");
        reset();
        equip("lava_charm");
        run("/setblock 0 64 0 minecraft:lava", "tick 19");
        assertEquals(20, player.getHealth());
        // After the same 19 ticks with the charm, health is whole and the budget reads 120.
        assertEquals(120, LavaCharmItem.getProtectionTicks(player));
        String hud = run("hud");
        // Flame icons are counted by splitting the HUD text on each name.
        assertEquals(9, hud.split("lava_flame_full").length - 1, hud);
        assertEquals(1, hud.split("lava_flame_empty").length - 1, hud);
        // 121 more ticks spend the budget to 0, after which the lava hurts.
        run("tick 121");
        assertEquals(0, LavaCharmItem.getProtectionTicks(player));
        assertTrue(player.getHealth() < 20, "budget spent");
        // Nine ticks out of lava bring the budget back to 10.
        run("/setblock 0 64 0 minecraft:air", "tick 9");
        assertEquals(10, LavaCharmItem.getProtectionTicks(player), "refills out of lava");
    }
}
