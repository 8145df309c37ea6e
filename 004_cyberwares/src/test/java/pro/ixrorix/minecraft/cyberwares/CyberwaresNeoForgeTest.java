/*
 * Writes an old-format implant save for the offline player into a new world before the first
 * start. It then checks that the --neoforge start normalises that save and that the open key, the
 * inventory button and the HUD work. A second start in the same world must read back what the
 * first one saved. It points CyberwaresTest's static host and player at this host so that class's
 * run and press helpers drive it.
 */
package pro.ixrorix.minecraft.cyberwares;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.cyberwares.client.CyberwaresScreen;

import standin.Host;

/** The NeoForge start: key, screen, HUD and inventory button from the mod bus; W17 from old-format data across a restart. */
class CyberwaresNeoForgeTest {
    @Test
    void startsNormalisesSavesAndReloads() throws Exception {
        Path world = Files.createTempDirectory("world");
        // Old format: only a few fields, two implants in each of two slots, more energy than fits.
        CompoundTag old = new CompoundTag();
        old.putInt("energy", 9999);
        old.putInt("installed", Implant.THREAT_OPTICS.bit() | Implant.NIGHT_OPTICS.bit() | Implant.MAGNETIC_GRIP.bit() | Implant.CLIMBING_CLAWS.bit());
        old.putBoolean("night_enabled", true);
        CompoundTag players = new CompoundTag();
        // The key is the offline-mode UUID for the name Dev, built from the same "OfflinePlayer:"
        // prefix the server uses, so the entry belongs to the player the host starts.
        players.put(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)).toString(), old);
        CompoundTag root = new CompoundTag();
        root.put("data", players);
        Files.createDirectories(world.resolve("data/ixrorix_cyberwares"));
        NbtIo.write(root, world.resolve("data/ixrorix_cyberwares/implants.dat"));

        Host host = Host.start("--neoforge", "--world", world.toString());
        CyberwaresTest.host = host;
        CyberwaresTest.player = host.player();
        CyberState s = CyberData.state(host.player());
        // Of each pair written into one slot, threat optics and magnetic grip remain installed.
        // The energy of 9999 comes back as 2000, and night vision is off.
        assertEquals(Implant.THREAT_OPTICS.bit() | Implant.MAGNETIC_GRIP.bit(), s.installed);
        assertEquals(2000, s.energy);
        assertFalse(s.nightEnabled);
        // The climbing claws that were dropped come back as one item in the inventory.
        assertEquals(1, host.player().getInventory().countItem(Implant.CLIMBING_CLAWS.item()), "the dropped claws refunded");

        CyberwaresTest.run("key key.ixrorix_cyberwares.open_gui");
        assertInstanceOf(CyberwaresScreen.class, host.client.minecraft.gui.screen());
        // Button 101 in the body menu toggles magnetic grip off, which the reload checks as the
        // disabled bit.
        CyberwaresTest.run("button 101", "close", "key key.inventory");
        CyberwaresTest.press("Cyberware");
        assertInstanceOf(CyberwaresScreen.class, host.client.minecraft.gui.screen());
        CyberwaresTest.run("close");
        assertTrue(CyberwaresTest.run("hud").contains("text \"CYBERWARE\""));
        // Sets a known energy and runs one tick, so the value read next is what gets saved and
        // must come back after the restart.
        s.energy = 1234;
        CyberwaresTest.run("tick");
        int energy = s.energy;
        host.stop();

        host = Host.start("--neoforge", "--world", world.toString());
        s = CyberData.state(host.player());
        assertEquals(Implant.THREAT_OPTICS.bit() | Implant.MAGNETIC_GRIP.bit(), s.installed);
        assertEquals(Implant.MAGNETIC_GRIP.bit(), s.disabled);
        assertEquals(energy, s.energy);
        // A false returnClaws after the reload shows the claws are not refunded a second time.
        assertFalse(s.returnClaws, "refunded once");
        host.stop();
    }
}
