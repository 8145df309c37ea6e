/*
 * Runs one host for the whole class, started with no config file, and empties the inventory before
 * each test so the panel shows only what that test places. The tests compare the exact draw lines
 * of one hud frame, expect no lines when nothing is damageable or a screen is open, and check the
 * toggle key's effect on both the panel and the saved file. Because the host is shared, the toggle
 * test turns the panel back on before it ends, so later tests still see it drawn.
 */
package pro.ixrorix.minecraft.durabilityhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** D1 (the panel) and D2 (the toggle key and its file), from a start without a config file. */
class DurabilityHudTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Start.host(null);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void emptyInventory() {
        host.player().getInventory().clearContent();
        host.run("tick");
    }

    @Test
    void panelShowsEachPercentageInItsColour() {
        host.run("slot 40 minecraft:shield");
        host.run("damage 40 168");
        host.run("slot 39 minecraft:diamond_helmet");
        // Worked colours: the pickaxe has 1 of its 1561 durability left and shows red 0%, the
        // shield with 168 of 336 left shows yellow 50%, and the undamaged helmet shows green 100%
        // with no bar.
        assertEquals(List.of(
                "fill 8,122 102,182 #B0101010",
                "outline 8,122 94x60 #CC707070",
                "item minecraft:diamond_pickaxe 11,125",
                "durability bar 1/1561 11,125",
                "text \"0%\" 29,128 #FFFF5555",
                "item minecraft:shield 57,125",
                "durability bar 168/336 57,125",
                "text \"50%\" 75,128 #FFFFFF55",
                "item minecraft:diamond_helmet 11,143",
                "text \"100%\" 29,146 #FF55FF55"), Start.hudWithDamagedPickaxe(host));
    }

    @Test
    void nothingDamageableOrAnOpenScreenDrawsNothing() {
        host.run("slot 0 minecraft:cobblestone 5");
        host.run("slot 40 minecraft:bread");
        assertEquals(List.of(), Start.print(host, "hud"));
        host.run("key key.inventory");
        try {
            assertEquals(List.of(), Start.hudWithDamagedPickaxe(host));
        } finally {
            host.run("close");
        }
        assertFalse(Start.print(host, "hud").isEmpty());
    }

    @Test
    void toggleKeyHidesAndShowsThePanelAndSavesTheChoice() throws Exception {
        host.run("keypress key.keyboard.h");
        assertEquals(List.of(), Start.hudWithDamagedPickaxe(host), "H is the default key");
        assertTrue(Files.readString(Start.config()).contains("\"enabled\": false"), Files.readString(Start.config()));
        host.run("key key.ixrorix_durability_hud.toggle");
        // The five lines are the fill, the outline and the pickaxe's item, bar and text, since the
        // pickaxe is the only item in the inventory.
        assertEquals(5, Start.print(host, "hud").size());
        assertTrue(Files.readString(Start.config()).contains("\"enabled\": true"));
    }
}
