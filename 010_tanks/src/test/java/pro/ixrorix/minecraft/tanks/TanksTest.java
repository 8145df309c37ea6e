/*
 * Runs all tests on one Fabric host started once for the class, so reset puts the player and world
 * back before each test: it dismounts the player, discards every other entity, empties the
 * inventory, releases keys, clears a box of blocks, teleports and clears the traces. run captures
 * what console lines print through Trace.out, and deploy and ridden place a vehicle on 4 63 0 from
 * slot 0. Sounds and particles are counted from Trace.SOUNDS and Trace.PARTICLES.
 */
package pro.ixrorix.minecraft.tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.CameraType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Trace;

/** T1–T9, T11–T13 from the Fabric start (T10 and the NeoForge start: TanksNeoForgeTest). */
class TanksTest {
    /**
     * Static and shared with TanksNeoForgeTest, which assigns its own host here.
     */
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        // One world for every test in the class, so anything a test leaves must be undone in
        // reset.
        host = Host.start("--world", Files.createTempDirectory("world").toString());
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Runs console lines; returns what they printed. */
    static String run(String... lines) {
        PrintStream out = Trace.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Trace.out = new PrintStream(text, true);
        try {
            for (String line : lines) {
                host.run(line);
            }
        } finally {
            // The old stream is put back in the finally block, so a failing line cannot leave
            // later output redirected.
            Trace.out = out;
        }
        return text.toString();
    }

    @BeforeEach
    void reset() {
        // Dismounts before the loop so the vehicle being discarded is not carrying the player.
        host.player().stopRiding();
        for (Entity entity : host.player().level().getAllEntities()) {
            if (entity != host.player()) {
                // Removes tanks, shells and cows left by earlier tests; only the player stays.
                entity.discard();
            }
        }
        host.player().getInventory().clearContent();
        host.player().setHealth(20);
        // Releases held keys and clears x 2 to 8, y 64 to 66, z -3 to 20, which covers the stone
        // placed by the room and step-up tests.
        run("release key.forward", "release key.left", "release key.ixrorix_tanks.fire", "sneak off", "look 0 0",
                "/fill 2 64 -3 8 66 20 minecraft:air", "/tp 0.5 64 0.5", "tick 2");
        // Cleared after reset's own two ticks, so each test counts only its own sounds and
        // particles.
        Trace.SOUNDS.clear();
        Trace.PARTICLES.clear();
    }

    /** The vehicle deployed on top of 4 63 0 from slot 0. */
    static <T extends TankEntity> T deploy(Class<T> type, String item) {
        run("slot 0 ixrorix_tanks:" + item, "useon 4 63 0 up", "tick 2");
        // The exact-class filter keeps a tank search from also matching a piranha, since
        // PiranhaEntity is a TankEntity.
        List<T> found = host.player().level().getEntitiesOfClass(type, host.player().getBoundingBox().inflate(20), t -> t.getClass() == type);
        assertEquals(1, found.size());
        return found.get(0);
    }

    static TankEntity ridden() {
        TankEntity tank = deploy(TankEntity.class, "tank");
        run("interact " + tank.getId());
        return tank;
    }

    static long count(String sound) {
        // Counts trace lines containing the text, so a prefix such as "explode players at 4.5
        // 64.0" matches any line that starts with it.
        return Trace.SOUNDS.stream().filter(s -> s.contains(sound)).count();
    }

    @Test
    void t1ContentTabAndRecipes() {
        String tab = run("tab minecraft:tools_and_utilities");
        assertTrue(tab.contains("ixrorix_tanks:tank") && tab.contains("ixrorix_tanks:piranha"), tab);
        for (String id : List.of("tank", "piranha", "shell")) {
            assertNotNull(BuiltInRegistries.ENTITY_TYPE.getValue(Tanks.id(id)));
        }
        assertSame(Tanks.ENGINE.get(), BuiltInRegistries.SOUND_EVENT.getValue(Tanks.id("vehicle_engine")));
        // The tank item does not stack.
        assertEquals(1, Tanks.TANK_ITEM.get().getDefaultInstance().getMaxStackSize());
        // 8 iron blocks and 6 smooth stone are exactly enough for both recipes: the tank takes 5
        // iron and 3 stone, and the piranha 3 iron and 3 stone.
        run("slot 1 minecraft:iron_block 8", "slot 2 minecraft:smooth_stone 6", "slot 3 minecraft:blast_furnace", "slot 4 minecraft:dispenser");
        String iron = "minecraft:iron_block ", stone = "minecraft:smooth_stone ";
        // Nine cell tokens, with "-" for an empty cell.
        run("craft " + iron.repeat(4) + "minecraft:blast_furnace " + iron + stone.repeat(3));
        run("craft - " + iron + "- " + iron + "minecraft:dispenser " + iron + stone.repeat(3));
        assertEquals(1, host.player().getInventory().countItem(Tanks.TANK_ITEM.get()));
        assertEquals(1, host.player().getInventory().countItem(Tanks.PIRANHA_ITEM.get()));
        assertEquals(0, host.player().getInventory().countItem(net.minecraft.world.item.Items.IRON_BLOCK));
        // The dispenser placed where the tank recipe has the blast furnace matches no recipe.
        assertTrue(run("craft " + iron.repeat(4) + "minecraft:dispenser " + iron + stone.repeat(3)).contains("no recipe"));
    }

    @Test
    void t2DeployOnTopOnlyWithRoom() {
        // Using the block's north face does not deploy; the stone at 5 64 1 then takes the room
        // the vehicle needs on top.
        run("slot 0 ixrorix_tanks:tank", "useon 4 63 0 north", "/setblock 5 64 1 minecraft:stone");
        assertTrue(run("useon 4 63 0 up").contains("[overlay] Not enough room to deploy here"));
        // A refused deploy keeps the item.
        assertEquals(1, host.player().getInventory().getItem(0).getCount(), "kept");
        assertTrue(host.player().level().getEntitiesOfClass(TankEntity.class, host.player().getBoundingBox().inflate(20)).isEmpty());
        run("/setblock 5 64 1 minecraft:air", "useon 4 63 0 up", "tick");
        assertTrue(host.player().getInventory().getItem(0).isEmpty(), "used");
        List<TankEntity> tanks = host.player().level().getEntitiesOfClass(TankEntity.class, host.player().getBoundingBox().inflate(20));
        // The vehicle stands at the centre of the block above 4 63 0.
        assertEquals(new Vec3(4.5, 64, 0.5), tanks.get(0).position());
        run("slot 0 ixrorix_tanks:piranha", "useon 4 63 0 up");
        // The tank now fills the space, so the piranha is refused and kept.
        assertEquals(1, host.player().getInventory().getItem(0).getCount(), "no room beside the tank");
    }

    @Test
    void t3BoardOneRiderAndSneakOff() {
        TankEntity tank = ridden();
        assertSame(tank, host.player().getVehicle());
        // The rider sits seatHeight above the tank's feet.
        assertEquals(tank.getY() + tank.seatHeight(), host.player().getY(), 1e-9);
        assertEquals(CameraType.THIRD_PERSON_BACK, host.client.minecraft.options.getCameraType());
        // A second player gets PASS from interact and cannot start riding, so the tank holds one
        // rider.
        ServerPlayer second = new ServerPlayer(host.server, host.player().level(), new GameProfile(UUID.randomUUID(), "Second"));
        assertEquals(InteractionResult.PASS, tank.interact(second, InteractionHand.MAIN_HAND, Vec3.ZERO));
        assertFalse(second.startRiding(tank));
        assertNull(second.getVehicle());
        run("sneak on");
        assertNull(host.player().getVehicle());
        // Getting off returns the camera to first person.
        assertEquals(CameraType.FIRST_PERSON, host.client.minecraft.options.getCameraType());
    }

    @Test
    void t4RepairWithCooldownAndRefusals() {
        TankEntity tank = deploy(TankEntity.class, "tank");
        run("slot 0 minecraft:iron_ingot 3");
        // Full health: the message comes and no ingot is used.
        assertTrue(run("interact " + tank.getId()).contains("[overlay] The vehicle is already fully repaired"));
        tank.hurtServer(host.player().level(), host.player().damageSources().generic(), 30);
        // 30 damage leaves 70; one ingot repairs 10, giving 80 and leaving 2 ingots.
        assertTrue(run("interact " + tank.getId()).contains("[overlay] Vehicle repaired"));
        assertEquals(80, tank.health());
        assertEquals(2, host.player().getInventory().getItem(0).getCount());
        // A repair right after another is refused silently; 20 ticks later the next one brings
        // health to 90.
        assertEquals("", run("interact " + tank.getId()), "cooldown: refused without a message");
        assertEquals(80, tank.health());
        run("tick 20", "interact " + tank.getId());
        assertEquals(90, tank.health());

        // With an empty hand, interact boards the tank; with ingots again, a repair attempt from
        // the seat reports it is occupied.
        run("slot 0 minecraft:air", "interact " + tank.getId(), "slot 0 minecraft:iron_ingot 3", "tick 20");
        assertTrue(run("interact " + tank.getId()).contains("occupied"));
        run("hold key.forward", "tick 20", "release key.forward", "sneak on");
        // Tried right after getting off, while the tank is still rolling; the refusal uses no
        // ingot, so 3 remain.
        assertTrue(run("interact " + tank.getId()).contains("[overlay] Cannot repair while the vehicle is moving"));
        assertEquals(3, host.player().getInventory().getItem(0).getCount());
    }

    @Test
    void t5DriveAndTurnAtTheirRatesThenStop() {
        TankEntity tank = ridden();
        run("hold key.forward", "tick 40");
        // After 40 ticks the forward rate is 0.35 blocks per tick along +z at yaw 0.
        assertEquals(0.35, tank.getZ() - tank.zo, 1e-6);
        assertEquals(0, tank.getYRot());
        run("hold key.left", "tick");
        // Holding left turns the tank 2.2 degrees in one tick.
        assertEquals(-2.2f, Mth.wrapDegrees(tank.getYRot() - tank.yRotO), 1e-4);
        // 30 ticks to coast to a stop; the 5 ticks after that must not move it.
        run("release key.left", "release key.forward", "tick 30");
        Vec3 at = tank.position();
        run("tick 5");
        assertEquals(at, tank.position(), "stopped");
        assertSame(tank, host.player().getVehicle());
        assertEquals(tank.getZ(), host.player().getZ(), 1e-9, "the rider goes along");
    }

    @Test
    void t6TurretFollowsTheViewWithinLimits() {
        TankEntity tank = ridden();
        run("look 90 0");
        for (int i = 0; i < 30; i++) {
            run("tick");
            // The turret turns at most 3.5 degrees per tick, so 30 ticks cover up to 105 degrees,
            // enough to reach 90.
            assertTrue(Math.abs(Mth.wrapDegrees(tank.turretYaw() - tank.previousTurretYaw)) <= 3.5f + 1e-4);
        }
        assertEquals(90, tank.turretYaw(), 0.5);
        // Looking up at -80 stops the cannon at -10; looking down at 80 stops it at 15.
        run("look 90 -80", "tick 20");
        assertEquals(-10, tank.cannonPitch());
        run("look 90 80", "tick 20");
        assertEquals(15, tank.cannonPitch());
    }

    @Test
    void t7CannonShellHitsTheCowAndReloads() {
        TankEntity tank = ridden();
        // The cow stands 11.5 blocks ahead on z; pitch 14 aims the cannon down toward it.
        run("/summon minecraft:cow 4.5 64 12", "look 0 14", "tick 5");
        Cow cow = host.player().level().getEntitiesOfClass(Cow.class, tank.getBoundingBox().inflate(20)).get(0);
        // Pressing R fires with no rebinding; the sound plays at the tank's position and the
        // reload starts at 60.
        run("keypress key.keyboard.r", "tick");
        assertEquals(1, count("explode players at 4.5 64.0 0.5 volume 1.00 pitch 0.80"), "R is the default key");
        assertEquals(60, tank.reloadTicks());
        run("tick 4");
        assertTrue(cow.isDeadOrDying(), "a direct hit does 40");
        assertTrue(Trace.PARTICLES.stream().anyMatch(p -> p.startsWith("minecraft:explosion_emitter x1 at 4.5 64.")), Trace.PARTICLES.toString());
        // Firing during the reload makes no sound, and no shell is left flying.
        run("key key.ixrorix_tanks.fire", "tick");
        assertEquals(1, count("explode players at 4.5 64.0"), "reloading");
        assertTrue(host.player().level().getEntitiesOfClass(TankShell.class, tank.getBoundingBox().inflate(200)).isEmpty());
        // About 60 ticks after the shot, the reload has run out and a second shot is heard.
        run("tick 55", "key key.ixrorix_tanks.fire", "tick");
        assertEquals(2, count("explode players at 4.5 64.0"));
        // The tank stays at 100 health after its own shells.
        assertEquals(100, tank.health(), "its own shell spares it");
    }

    @Test
    void t8MachineGunHeatAndOverheatLock() {
        PiranhaEntity piranha = deploy(PiranhaEntity.class, "piranha");
        run("interact " + piranha.getId(), "/summon minecraft:cow 4.5 64 12", "look 0 5", "tick 5");
        Cow cow = host.player().level().getEntitiesOfClass(Cow.class, piranha.getBoundingBox().inflate(20)).get(0);
        run("hold key.ixrorix_tanks.fire");
        // Cleared after the press, so only the 10 ticks below are counted.
        Trace.SOUNDS.clear();
        run("tick 10");
        assertEquals(5, count("item.crossbow.shoot"), "a shot every 2 ticks");
        // Five hits of 2.5 each take the cow from 20 to 7.5.
        assertEquals(20 - 5 * 2.5f, cow.getHealth(), "each hit lands inside the hurt cooldown");
        assertTrue(run("hud").contains("Heat " + piranha.heat()));
        // Ticks until overheated, with 100 ticks as the limit so a failure cannot hang the test.
        for (int i = 0; i < 100 && !piranha.overheated(); i++) {
            run("tick");
        }
        assertTrue(piranha.overheated());
        assertEquals(100, piranha.heat());
        Trace.SOUNDS.clear();
        // Still locked after 60 ticks with fire held, and unlocked within 10 more.
        run("tick 60");
        assertEquals(0, count("item.crossbow.shoot"), "locked while held");
        assertTrue(piranha.overheated());
        run("tick 10");
        assertFalse(piranha.overheated());
        assertTrue(count("item.crossbow.shoot") > 0, "fires again at 30");
    }

    @Test
    void t9WreckEjectsSmokesThenExplodes() {
        TankEntity tank = ridden();
        // Fire damage is refused whatever the amount; 100 generic damage starts the wreck and
        // throws the rider off.
        assertFalse(tank.hurtServer(host.player().level(), host.player().damageSources().inFire(), 500));
        assertTrue(tank.hurtServer(host.player().level(), host.player().damageSources().generic(), 100));
        assertTrue(tank.destroying());
        assertNull(host.player().getVehicle());
        // The player moves 10 blocks away; after 58 ticks the wreck still smokes, and the next
        // tick removes it with one explosion.
        run("/tp 0.5 64 -10", "tick 58");
        assertFalse(tank.isRemoved());
        assertTrue(Trace.PARTICLES.stream().anyMatch(p -> p.startsWith("minecraft:large_smoke x3")));
        run("tick");
        assertTrue(tank.isRemoved());
        assertEquals(1, count("explode blocks"));
        // The explosion leaves the grass block under the tank intact.
        assertTrue(host.player().level().getBlockState(new BlockPos(4, 63, 0)).is(Blocks.GRASS_BLOCK), "no block damage");
    }

    @Test
    void t11HudWhileRiding() {
        assertFalse(run("hud").contains("Armor"));
        TankEntity tank = ridden();
        tank.hurtServer(host.player().level(), host.player().damageSources().generic(), 30);
        String hud = run("tick", "hud");
        // 100 minus 30 damage gives Armor 70/100.
        assertTrue(hud.contains("text \"Armor 70/100\""), hud);
        assertTrue(hud.contains("text \"W/S drive  A/D turn  R fire cannon\""), hud);
        // The full bar runs from x 122 to 304, 182 pixels wide.
        assertTrue(hud.contains("fill 122,237 304,240 #FF9ED6A5"), "reload bar full");
        run("key key.ixrorix_tanks.fire", "tick 29");
        // 28 of 60 ticks elapsed gives 182*28/60, about 85 pixels, so the fill ends at 207 and is
        // amber.
        assertTrue(run("hud").contains("fill 122,237 207,240 #FFE9BB70"), "reloading: 32 of 60 ticks left, amber");
    }

    @Test
    void t12RendererPartsAndEngineLoop() {
        TankEntity tank = ridden();
        run("look 90 0", "tick 30");
        List<String> frame = standin.Frame.draw(host.client.minecraft);
        int at = frame.indexOf("entity " + tank.getId() + " ixrorix_tanks:tank:");
        // The three lines after the tank's entity line are model parts drawn with the tank
        // texture.
        assertEquals(3, frame.stream().skip(at + 1).takeWhile(l -> l.startsWith("  model part entity_cutout(ixrorix_tanks:textures/entity/tank.png)")).count());
        assertTrue(frame.get(at + 1).contains("center -4.00 -3.88 -0.00"), "camera 4.5 over the tank, 4 back: " + frame.get(at + 1));
        // Split on spaces, the two leading spaces give empty tokens 0 and 1, so token 6 is the
        // centre's x and token 8 its z: x below -2 and z near 0 show the cannon turned 90 degrees.
        String[] cannon = frame.get(at + 3).split(" ");
        assertTrue(Double.parseDouble(cannon[6]) < -2 && Math.abs(Double.parseDouble(cannon[8])) < 0.1, "turned with the turret: " + frame.get(at + 3));

        run("hold key.forward", "tick 40");
        // The looping engine sound starts once while driving.
        assertEquals(1, count("play ixrorix_tanks:vehicle_engine neutral looping"), Trace.SOUNDS.toString());
        run("release key.forward", "tick 30");
        // It is not stopped during the first 30 ticks after release and stops once within the next
        // 30.
        assertEquals(0, count("stop ixrorix_tanks:vehicle_engine"), "fading out");
        run("tick 30");
        assertEquals(1, count("stop ixrorix_tanks:vehicle_engine"));
    }

    /** The camera line of a frame, then whether the player and the tank are drawn. */
    static String view(TankEntity tank) {
        List<String> frame = standin.Frame.draw(host.client.minecraft);
        return frame.get(0) + " player " + frame.contains("entity " + host.player().getId() + " minecraft:player:")
                + " tank " + frame.contains("entity " + tank.getId() + " ixrorix_tanks:tank:");
    }

    @Test
    void t13CameraAboveTheTankAndHiddenDriver() {
        // Switches to third person before boarding, so the camera sits 4.5 above the tank and 4
        // back on z, with the driver hidden.
        run("key key.togglePerspective");
        TankEntity tank = ridden();
        assertEquals(String.format("camera %.2f %.2f %.2f detached true player false tank true", tank.getX(), tank.getY() + 4.5, tank.getZ() - 4), view(tank));
        run("/setblock 4 67 0 minecraft:stone");
        // Stone at y 67 above the tank holds the camera down at 66.80.
        assertEquals(String.format("camera %.2f 66.80 %.2f detached true player false tank true", tank.getX(), tank.getZ() - 4), view(tank));
        run("/setblock 4 67 0 minecraft:air", "sneak on");
        var eye = host.player().getEyePosition();
        // After getting off, the camera follows the player's eye, 4 back, and the player is drawn
        // again.
        assertEquals(String.format("camera %.2f %.2f %.2f detached true player true tank true", eye.x, eye.y, eye.z - 4), view(tank));
        // Reset does not restore the camera type, so it is set back here for the tests that
        // follow.
        host.client.minecraft.options.setCameraType(CameraType.FIRST_PERSON);
    }

    @Test
    void stepUpOneBlockButNotTwoAndTanksAreSolid() {
        TankEntity tank = ridden();
        // A stone floor at y 64 from z 6 to 20 gives a one-block step, and the stone at z 12, two
        // blocks high, forms a wall the tank must not climb.
        run("/fill 2 64 6 8 64 20 minecraft:stone", "/fill 2 65 12 8 66 12 minecraft:stone", "hold key.forward", "tick 30");
        assertEquals(65, tank.getY(), 1e-9, "climbed one block");
        run("tick 30");
        assertEquals(65, tank.getY(), 1e-9);
        // It stops with its front face on the wall: 12 minus half its width.
        assertEquals(12 - tank.getBbWidth() / 2, tank.getZ(), 0.05, "stopped at the two-block wall");

        // Called directly to clear the stone and tanks before the second scenario.
        reset();
        TankEntity driven = ridden();
        // A second tank deployed on 4 63 9 stands centred at z 9.5, straight ahead of the driven
        // one.
        run("slot 0 ixrorix_tanks:tank", "useon 4 63 9 up", "hold key.forward", "tick 40");
        TankEntity other = host.player().level().getEntitiesOfClass(TankEntity.class, driven.getBoundingBox().inflate(20), t -> t != driven).get(0);
        // Both tanks have the same width, so the driven one stops where the two boxes touch.
        assertEquals(9.5 - driven.getBbWidth(), driven.getZ(), 1e-6, "stopped at the other tank");
        // Shrinking the other box by 1e-6 lets boxes that only touch pass, while any real overlap
        // still fails.
        assertFalse(driven.getBoundingBox().intersects(other.getBoundingBox().deflate(1e-6)));
    }
}
