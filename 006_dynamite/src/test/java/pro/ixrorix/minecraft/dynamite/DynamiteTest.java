/*
 * Runs one Fabric host for the class and drives it with text commands to check the dynamite's
 * registration, throwing, landing, crafting, rendering and blast effects. Before each test every
 * entity except the player is discarded, and the player is reset to survival, full health, an
 * empty inventory and the spot 0.5 64 0.5, with the sound and particle traces cleared. The tests
 * then read the sticks near the player, inventory counts and block states to confirm what each
 * action did.
 */
package pro.ixrorix.minecraft.dynamite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.dynamite.entity.DynamiteProjectile;
import standin.Frame;
import standin.Host;
import standin.Trace;

/** Y1–Y5 from the Fabric start. */
class DynamiteTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start("--world", Files.createTempDirectory("world").toString());
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void reset() {
        // A stick left over from an earlier test would be counted by projectiles() or could
        // explode later, so every non-player entity is removed first.
        for (Entity entity : host.player().level().getAllEntities()) {
            if (entity != host.player()) {
                entity.discard();
            }
        }
        host.run("/gamemode survival");
        host.player().setHealth(20);
        host.player().getInventory().clearContent();
        host.run("/tp 0.5 64 0.5");
        Trace.PARTICLES.clear();
        Trace.SOUNDS.clear();
    }

    static List<DynamiteProjectile> projectiles() {
        // Growing the player's box by 200 blocks still finds sticks that have flown far from the
        // player.
        return host.player().level().getEntitiesOfClass(DynamiteProjectile.class, host.player().getBoundingBox().inflate(200));
    }

    @Test
    void itemAndEntityAreRegisteredInTheCombatTab() {
        var item = BuiltInRegistries.ITEM.getValue(Identifier.parse("ixrorix_dynamite:dynamite"));
        assertSame(Dynamite.DYNAMITE.get(), item);
        assertEquals(64, item.getDefaultInstance().getMaxStackSize());
        assertTrue(item.isFireResistant());
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("ixrorix_dynamite:dynamite_projectile")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace("combat"))
                .getDisplayItems().stream().anyMatch(stack -> stack.is(item)));
    }

    @Test
    void useThrowsOneStickAndCreativeKeepsIt() {
        host.run("slot 0 ixrorix_dynamite:dynamite 3");
        // Pitch 60 aims down in front of the player, and yaw 0 faces positive Z, which the motion
        // check below relies on.
        host.run("look 0 60");
        host.run("use");
        assertEquals(1, projectiles().size());
        assertSame(host.player(), projectiles().get(0).getOwner());
        assertTrue(projectiles().get(0).getDeltaMovement().z > 0, "thrown the way the player looks");
        // Three sticks, less the one thrown in survival.
        assertEquals(2, host.player().getInventory().getItem(0).getCount());
        assertTrue(Trace.SOUNDS.stream().anyMatch(s -> s.startsWith("minecraft:entity.tnt.primed")));

        projectiles().forEach(Entity::discard);
        host.run("/gamemode creative");
        // In creative the stack does not shrink, so the count stays at two while a new stick still
        // spawns.
        host.run("use");
        assertEquals(2, host.player().getInventory().getItem(0).getCount());
        assertEquals(1, projectiles().size());
    }

    @Test
    void theStoneWhereItLandsIsBlownAway() {
        // A stone floor at y 63, whose top face is at y 64, spans z 5 to 25 under a level throw.
        host.run("/fill -3 63 5 3 63 25 minecraft:stone");
        host.run("slot 0 ixrorix_dynamite:dynamite 1");
        host.run("look 0 0");
        host.run("use");
        Vec3 at = null;
        Vec3 motion = null;
        // Runs up to 40 ticks and keeps the last position and motion seen before the stick
        // disappears, which are used to locate the hit.
        for (int i = 0; i < 40 && !projectiles().isEmpty(); i++) {
            at = projectiles().get(0).position();
            motion = projectiles().get(0).getDeltaMovement();
            host.run("tick");
        }
        assertTrue(projectiles().isEmpty(), "exploded and removed");
        // Where this tick's motion crossed the stone's top face.
        BlockPos landed = BlockPos.containing(at.add(motion.scale((at.y - 64) / -motion.y)).subtract(0, 0.5, 0));
        // Worked example: with at.y 64.6 and motion.y −0.3 the scale factor is 2, so the crossing
        // point lies two motions ahead, and moving it down 0.5 puts it inside the stone block at y
        // 63.
        assertTrue(landed.getY() == 63 && landed.getZ() > 5, "landed on the stone " + landed);
        assertTrue(host.player().level().getBlockState(landed).isAir());
        assertTrue(host.player().level().getBlockState(landed.below(3)).is(Blocks.STONE), "only the blast's reach is gone");
        assertEquals(20, host.player().getHealth(), "far enough away to be unhurt");
        assertTrue(Trace.SOUNDS.stream().anyMatch(s -> s.startsWith("minecraft:entity.generic.explode")));
    }

    @Test
    void oneTntCraftsNineDynamite() {
        host.run("slot 9 minecraft:tnt 1");
        // The craft command names nine grid cells; only the first holds TNT and each dash leaves a
        // cell empty.
        host.run("craft minecraft:tnt - - - - - - - -");
        assertEquals(9, host.player().getInventory().countItem(Dynamite.DYNAMITE.get()));
        assertEquals(0, host.player().getInventory().countItem(Items.TNT));
    }

    @Test
    void theFlyingStickIsDrawnAsItsItem() {
        host.run("slot 0 ixrorix_dynamite:dynamite 1");
        host.run("look 0 -30");
        host.run("use");
        List<String> frame = Frame.draw(host.client.minecraft);
        // The frame lists each entity on one line, followed by indented lines for what it draws,
        // so the next line must be the dynamite item.
        int at = frame.indexOf("entity " + projectiles().get(0).getId() + " ixrorix_dynamite:dynamite_projectile:");
        assertTrue(frame.get(at + 1).startsWith("  item ixrorix_dynamite:dynamite at "), String.join("\n", frame));
    }

    @Test
    void blastResistanceDecidesWhatBreaks() {
        host.run("/setblock 10 64 10 minecraft:obsidian");
        host.run("/setblock 11 65 10 minecraft:stone");
        // Summoned with no owner just above the obsidian, the stick falls onto it and explodes
        // within the 20 ticks.
        host.run("/summon ixrorix_dynamite:dynamite_projectile 10.5 66 10.5");
        host.run("tick 20");
        var level = host.player().level();
        assertTrue(level.getBlockState(new BlockPos(10, 64, 10)).is(Blocks.OBSIDIAN), "obsidian resists");
        assertTrue(level.getBlockState(new BlockPos(11, 65, 10)).isAir(), "stone beside the blast breaks");
        assertTrue(level.getBlockState(new BlockPos(10, 63, 10)).is(Blocks.GRASS_BLOCK), "shielded by the obsidian");
    }

    @Test
    void hittingAnEntityExplodesAndHurtsIt() {
        // The player stands at y 64 and their head reaches about y 65.8, so the falling stick hits
        // the player first.
        host.run("/summon ixrorix_dynamite:dynamite_projectile 0.5 67 0.5");
        for (int i = 0; i < 20 && !projectiles().isEmpty(); i++) {
            host.run("tick");
        }
        assertTrue(projectiles().isEmpty());
        ServerPlayer player = host.player();
        assertTrue(player.getHealth() < 20, "hurt by the blast");
        assertTrue(player.getLastDamageSource().is(net.minecraft.world.damagesource.DamageTypes.EXPLOSION));
    }

    @Test
    void theThrowerIsNotHitOnTheWayOut() {
        host.run("slot 0 ixrorix_dynamite:dynamite 1");
        // Thrown straight up, the stick starts inside the thrower's space; three ticks later it
        // must still be rising, with the player unhurt.
        host.run("look 0 -90");
        host.run("use");
        host.run("tick 3");
        Entity stick = projectiles().get(0);
        assertTrue(stick.getY() > 68, "still flying up");
        assertEquals(20, host.player().getHealth());
    }
}
