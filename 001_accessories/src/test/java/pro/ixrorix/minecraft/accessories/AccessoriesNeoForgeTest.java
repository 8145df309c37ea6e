/*
 * Starts the accessories mod through NeoForge twice on one world directory and drives it with
 * AccessoriesTest.run, so an item equipped on the first start can be looked for on the second. The
 * first start checks the desert pyramid's added loot pool, equips a lava charm through the
 * key-opened menu and checks that a trip to the Nether keeps the same container. The second checks
 * the client cache, the saved container and that the command opens the screen.
 */
package pro.ixrorix.minecraft.accessories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.accessories.client.AccessoriesScreen;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;

import standin.Host;

/** The NeoForge start: loot (LootTableLoadEvent), key and screen (mod-bus events), and A3/A6 across a restart. */
class AccessoriesNeoForgeTest {
    @Test
    void startsSavesAndReloads() throws Exception {
        // Kept so the second start loads the same saved world.
        String world = Files.createTempDirectory("world").toString();
        Host host = Host.start("--neoforge", "--world", world);
        // AccessoriesTest.run drives whatever host this static field holds, so it must point at
        // this start before any run call, and again after the restart.
        AccessoriesTest.host = host;
        assertTrue(AccessoriesTest.run("loot minecraft:chests/desert_pyramid").contains(
                "pool 1: rolls 1, [ixrorix_accessories:lucky_horseshoe weight 6, ixrorix_accessories:hermes_boots weight 8]"));
        // Shift-clicking menu slot 33, hotbar slot 0 behind the accessory slots and the 27
        // main-inventory slots, moves the charm into accessory slot 0.
        AccessoriesTest.run("key key.ixrorix_accessories.open_gui", "slot 0 ixrorix_accessories:lava_charm", "click 33 quick", "close");
        Container saved = PlayerAccessoryData.getContainer(host.player());
        assertTrue(saved.getItem(0).is(Accessories.LAVA_CHARM.get()));
        host.player().teleportTo(host.server.getLevel(Level.NETHER), 0.5, 64, 0.5, Set.of(), 0, 0, true);
        assertSame(saved, PlayerAccessoryData.getContainer(host.player()), "one container in every dimension");
        host.stop();

        host = Host.start("--neoforge", "--world", world);
        AccessoriesTest.host = host;
        // Read from the client's player, so this is the copy the join sent to the client, apart
        // from the server copy checked next.
        Container client = PlayerAccessoryData.getContainer(host.client.minecraft.player);
        assertEquals(PlayerAccessoryData.SLOT_COUNT, client.getContainerSize());
        assertTrue(client.getItem(0).is(Accessories.LAVA_CHARM.get()), "sent to the client cache on join");
        assertTrue(PlayerAccessoryData.getContainer(host.player()).getItem(0).is(Accessories.LAVA_CHARM.get()), "kept across the restart");
        AccessoriesTest.run("/accessories");
        assertInstanceOf(AccessoriesScreen.class, host.client.minecraft.gui.screen());
        host.stop();
    }
}
