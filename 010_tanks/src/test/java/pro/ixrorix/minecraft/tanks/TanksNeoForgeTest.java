/*
 * Drives the NeoForge start through TanksTest's shared host field and run helper: it deploys a
 * piranha, fires it, deploys and damages a tank, turns its turret and fires the cannon. It then
 * records turret yaw, reload ticks, heat and health, restarts on the same world folder and checks
 * that the reloaded entities hold the same values.
 */
package pro.ixrorix.minecraft.tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The NeoForge start (mod class, fire key and client setup on the mod bus) and T10 across a restart. */
class TanksNeoForgeTest {
    @Test
    void drivesFiresSavesAndReloads() throws Exception {
        String world = Files.createTempDirectory("world").toString();
        // TanksTest.run and its helpers read this static field, so the test sets it directly;
        // TanksTest's own setup does not run for this class.
        TanksTest.host = Host.start("--neoforge", "--world", world);
        TanksTest.run("slot 0 ixrorix_tanks:piranha", "useon 4 63 8 up", "tick 2");
        PiranhaEntity piranha = TanksTest.host.player().level().getEntitiesOfClass(PiranhaEntity.class, TanksTest.host.player().getBoundingBox().inflate(20)).get(0);
        // Boards the piranha, fires for 40 ticks, then sneaks to get off before the tank is
        // deployed.
        TanksTest.run("interact " + piranha.getId(), "hold key.ixrorix_tanks.fire", "tick 40", "release key.ixrorix_tanks.fire", "sneak on", "sneak off");
        assertTrue(piranha.heat() > 0);
        assertTrue(TanksTest.run("frame").contains("entity_cutout(ixrorix_tanks:textures/entity/piranha.png)"));

        TankEntity tank = TanksTest.ridden();
        // 25 damage from full leaves the 75 checked after reload.
        tank.hurtServer(TanksTest.host.player().level(), TanksTest.host.player().damageSources().generic(), 25);
        TanksTest.run("look 90 0", "tick 10", "key key.ixrorix_tanks.fire", "tick 5");
        float turret = tank.turretYaw();
        int reload = tank.reloadTicks();
        int heat = piranha.heat();
        // The reload must still be above 50 ticks five ticks after firing, so it is saved
        // mid-countdown.
        assertTrue(turret > 30 && reload > 50 && heat > 0);
        TanksTest.host.stop();

        TanksTest.host = Host.start("--neoforge", "--world", world);
        var level = TanksTest.host.player().level();
        // The exact-class filter leaves out the piranha, which getEntitiesOfClass would also
        // return as a TankEntity.
        TankEntity loaded = level.getEntitiesOfClass(TankEntity.class, TanksTest.host.player().getBoundingBox().inflate(20), t -> t.getClass() == TankEntity.class).get(0);
        PiranhaEntity loadedPiranha = level.getEntitiesOfClass(PiranhaEntity.class, TanksTest.host.player().getBoundingBox().inflate(20)).get(0);
        assertEquals(75, loaded.health());
        assertEquals(turret, loaded.turretYaw());
        assertEquals(reload, loaded.reloadTicks());
        assertEquals(heat, loadedPiranha.heat());
        // A damaged but living tank must not come back in its destroy sequence.
        assertFalse(loaded.destroying());
        TanksTest.host.stop();
    }
}
