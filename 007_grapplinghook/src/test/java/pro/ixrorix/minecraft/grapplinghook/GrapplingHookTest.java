/*
 * Runs one Fabric host for the class and checks the grappling hook's registration, recipe, throw
 * cooldown, wear, anchoring, pull, release rules and rendering. Before each test the other
 * entities are discarded, and the player is reset to survival, not sneaking, full health, an empty
 * inventory and 0.5 64 0.5. anchorOnWall builds a stone wall and throws the hook into it, and
 * several tests start from that anchored state.
 */
package pro.ixrorix.minecraft.grapplinghook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.grapplinghook.entity.GrapplingHookProjectile;
import standin.Frame;
import standin.Host;
import standin.Trace;

/** G1–G5 from the Fabric start. */
class GrapplingHookTest {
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
        for (Entity entity : host.player().level().getAllEntities()) {
            if (entity != host.player()) {
                entity.discard();
            }
        }
        host.player().setHealth(20);
        host.player().getInventory().clearContent();
        host.run("sneak off");
        host.run("/gamemode survival");
        host.run("/tp 0.5 64 0.5");
        // Twelve ticks outlast the throw cooldown, which the cooldown test shows still running
        // after 11, so each test can throw at once.
        host.run("tick 12");
        Trace.SOUNDS.clear();
        Trace.PARTICLES.clear();
    }

    static List<GrapplingHookProjectile> hooks() {
        return host.player().level().getEntitiesOfClass(GrapplingHookProjectile.class, host.player().getBoundingBox().inflate(200));
    }

    static ItemStack hook() {
        return host.player().getInventory().getItem(0);
    }

    /** A stone wall 9.5 blocks south of the player, the hook thrown at it and anchored. */
    static GrapplingHookProjectile anchorOnWall() {
        // The wall spans x −2 to 2 at z 10 and y 64 to 70; with the player at z 0.5, its north
        // face is 9.5 blocks away.
        host.run("/fill -2 64 10 2 70 10 minecraft:stone");
        host.run("slot 0 ixrorix_grappling_hook:grappling_hook");
        host.run("look 0 0");
        host.run("use");
        // After four ticks of flight, the chain placing sound is the sign that the hook anchored.
        host.run("tick 4");
        assertTrue(Trace.SOUNDS.stream().anyMatch(s -> s.startsWith("minecraft:block.chain.place")), "anchored");
        return hooks().get(0);
    }

    @Test
    void itemEntityTabAndRecipe() {
        var item = BuiltInRegistries.ITEM.getValue(Identifier.parse("ixrorix_grappling_hook:grappling_hook"));
        assertSame(GrapplingHook.GRAPPLING_HOOK.get(), item);
        assertEquals(1, item.getDefaultInstance().getMaxStackSize());
        assertEquals(384, item.getDefaultInstance().getMaxDamage());
        assertSame(GrapplingHook.GRAPPLING_HOOK_PROJECTILE.get(),
                BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("ixrorix_grappling_hook:grappling_hook_projectile")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace("tools_and_utilities"))
                .getDisplayItems().stream().anyMatch(stack -> stack.is(item)));

        host.run("slot 9 minecraft:iron_ingot 3");
        host.run("slot 10 minecraft:string 2");
        host.run("slot 11 minecraft:lead 1");
        // The nine tokens name the grid cells, and each dash leaves a cell empty.
        host.run("craft - minecraft:iron_ingot minecraft:iron_ingot - minecraft:string minecraft:iron_ingot minecraft:string minecraft:lead -");
        assertEquals(1, host.player().getInventory().countItem(item));
    }

    @Test
    void useThrowsWithSoundCooldownAndWear() {
        host.run("slot 0 ixrorix_grappling_hook:grappling_hook");
        host.run("look 0 -90");
        host.run("use");
        assertTrue(Trace.SOUNDS.stream().anyMatch(s -> s.startsWith("minecraft:entity.fishing_bobber.throw")));
        assertEquals(1, hooks().size());
        GrapplingHookProjectile first = hooks().get(0);
        assertSame(host.player(), first.getOwner());
        // Each throw in survival costs one point of the 384 durability.
        assertEquals(1, hook().getDamageValue());

        host.run("tick 10");
        host.run("use");
        assertEquals(List.of(first), hooks(), "still cooling down after 11 ticks");
        assertEquals(1, hook().getDamageValue());

        // This use comes one tick later, past the cooldown, so it throws a new hook and the first
        // one is removed.
        host.run("use");
        assertEquals(1, hooks().size(), "the older hook is removed");
        assertNotSame(first, hooks().get(0));
        assertEquals(2, hook().getDamageValue());

        host.run("/gamemode creative");
        // The cooldown is waited out again, so the creative throw does happen and the unchanged
        // damage shows that creative skips wear.
        host.run("tick 12");
        host.run("use");
        assertEquals(2, hook().getDamageValue(), "no wear in creative");
    }

    @Test
    void anchoredHookPullsTheOwnerAndSneakReleasesIt() {
        GrapplingHookProjectile hook = anchorOnWall();
        double hookZ = hook.getZ();
        // The wall face is at z 10, so the anchored hook sits at 10 − 0.08 = 9.92.
        assertEquals(9.92, hookZ, 0.01, "0.08 out from the wall's face");
        double z = host.player().getZ();
        for (int i = 0; i < 7; i++) {
            host.run("tick");
            assertTrue(host.player().getZ() > z, "pulled toward the hook");
            z = host.player().getZ();
        }
        assertEquals(hookZ, hook.getZ());
        List<String> crits = Trace.PARTICLES.stream().filter(p -> p.startsWith("minecraft:crit")).toList();
        assertEquals(2, crits.size(), "anchored ticks 4 and 8: " + crits);
        assertTrue(crits.get(0).startsWith("minecraft:crit x1 at 0.5 65.3 9.9"), "sent to players: " + crits);

        // Sneaking on its own, with no tick run, is enough to release the hook.
        host.run("sneak on");
        assertTrue(hook.isRemoved());
    }

    @Test
    void theRopeLetsGoOnArrivalAtRangeAndOnDeath() {
        GrapplingHookProjectile hook = anchorOnWall();
        // Up to 30 ticks of pulling; the loop stops as soon as the hook is removed on arrival.
        for (int i = 0; i < 30 && !hook.isRemoved(); i++) {
            host.run("tick");
        }
        assertTrue(hook.isRemoved());
        assertTrue(host.player().getZ() > 8, "arrived at the wall");

        host.run("/tp 0.5 64 0.5");
        hook = anchorOnWall();
        // At z −30 the player is 9.92 + 30 = 39.92 blocks from the hook, past 32, and the removal
        // is checked without running a tick.
        host.run("/tp 0.5 64 -30");
        assertTrue(hook.isRemoved(), "further than 32");

        host.run("/tp 0.5 64 0.5");
        // The throw before this one was recent, so the cooldown must pass before the third throw.
        host.run("tick 12");
        hook = anchorOnWall();
        host.run("/kill");
        assertTrue(hook.isRemoved(), "owner died");
    }

    @Test
    void aMissIsGoneAfterFortyTicksAndAnEntityHitRemovesIt() {
        host.run("slot 0 ixrorix_grappling_hook:grappling_hook");
        host.run("look 0 -90");
        host.run("use");
        // The hook thrown straight up is still there after 38 more ticks and is gone after the
        // 39th.
        host.run("tick 38");
        assertEquals(1, hooks().size());
        host.run("tick");
        assertTrue(hooks().isEmpty());

        // An ownerless hook summoned above the player, whose head tops out near y 65.8, falls onto
        // the player rather than the ground.
        host.run("/summon ixrorix_grappling_hook:grappling_hook_projectile 0.5 66.5 0.5");
        GrapplingHookProjectile falling = hooks().get(0);
        for (int i = 0; i < 20 && !falling.isRemoved(); i++) {
            host.run("tick");
        }
        assertTrue(falling.isRemoved());
        assertTrue(falling.getY() > 65.5, "stopped on the player's head");
        assertFalse(Trace.SOUNDS.stream().anyMatch(s -> s.startsWith("minecraft:block.chain.place")), "never anchored");
    }

    @Test
    void frameDrawsTheHookAndATwentyFourSegmentRope() {
        GrapplingHookProjectile hook = anchorOnWall();
        List<String> frame = Frame.draw(host.client.minecraft);
        int at = frame.indexOf("entity " + hook.getId() + " ixrorix_grappling_hook:grappling_hook_projectile:");
        assertTrue(frame.get(at + 1).startsWith("  item ixrorix_grappling_hook:grappling_hook at "), String.join("\n", frame));
        // 48 vertices make 24 line segments of two vertices each, drawn as the rope between hook
        // and owner.
        assertEquals("  custom geometry lines with 48 vertices", frame.get(at + 2));

        // A second hook is summoned with no owner, away from the first, to check that it draws its
        // item but no rope.
        host.run("/summon ixrorix_grappling_hook:grappling_hook_projectile 0.5 80 5.5");
        frame = Frame.draw(host.client.minecraft);
        at = frame.indexOf("entity " + hooks().stream().filter(h -> h != hook).findFirst().orElseThrow().getId() + " ixrorix_grappling_hook:grappling_hook_projectile:");
        // Either the frame ends after the item line or the next line starts another entity, so
        // nothing follows the item for this hook.
        assertTrue(at + 2 == frame.size() || frame.get(at + 2).startsWith("entity "), "no owner, no rope");
    }
}
