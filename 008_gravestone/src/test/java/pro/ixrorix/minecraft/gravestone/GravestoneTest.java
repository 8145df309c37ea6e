/*
 * Runs each test on a fresh Host over its own temporary world folder, feeding it console lines and
 * checking the captured chat, grave block entities, text-display labels, registries and saved
 * data. Tests that restart start a new Host on the same folder, so graves, labels and pending
 * graves are read back from disk. run collects what the lines print by swapping Trace.out for a
 * buffer and restoring it afterwards. dieAndRespawn fills three fixed slots before death, and
 * several tests depend on those slots: 3 for the diamonds, 36 for the boots and 40 for the shield.
 */
package pro.ixrorix.minecraft.gravestone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Display;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.gravestone.block.RescuePlatformBlock;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;
import pro.ixrorix.minecraft.gravestone.client.GraveScreen;
import pro.ixrorix.minecraft.gravestone.data.GraveRegistry;
import pro.ixrorix.minecraft.gravestone.data.PendingGraves;
import pro.ixrorix.minecraft.gravestone.inventory.GraveMenu;

import standin.Host;
import standin.Trace;

/** R1–R9 from the Fabric start (R10 and the NeoForge start: GravestoneNeoForgeTest). */
class GravestoneTest {
    /**
     * Where the graves made by dieAndRespawn are expected: the chat in r2 reports [0, 64, 0] in
     * the overworld.
     */
    static final BlockPos SPAWN = new BlockPos(0, 64, 0);
    /**
     * Kept as a field so a test can stop the host and start a new one on the same folder.
     */
    Path world;
    Host host;

    @BeforeEach
    void start() throws Exception {
        // A new folder for each test, so graves left by one test never show up in another.
        world = Files.createTempDirectory("world");
        host = Host.start("--world", world.toString());
    }

    @AfterEach
    void stop() {
        // Tests that restart reassign host, so this stops whichever host was started last.
        host.stop();
    }

    /** Runs console lines; returns what they printed. */
    String run(String... lines) {
        // The old stream is put back in the finally block, so a failing console line cannot leave
        // later output going into this buffer.
        PrintStream out = Trace.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Autoflush makes every printed line reach the buffer before toString reads it.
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

    ServerLevel overworld() {
        return host.server.overworld();
    }

    GraveBlockEntity grave(ServerLevel level, BlockPos pos) {
        // Gives null when the position holds no block entity or one of another type, so a missing
        // grave fails the calling test with a NullPointerException.
        return level.getBlockEntity(pos) instanceof GraveBlockEntity grave ? grave : null;
    }

    List<Display.TextDisplay> labels(ServerLevel level, BlockPos pos) {
        // The box is the single block cell above the grave, which is where the name label is
        // expected.
        return level.getEntitiesOfClass(Display.TextDisplay.class, new AABB(pos.above()));
    }

    ItemStack inv(int slot) {
        // Slot numbers are the player inventory's own indices; the tests use 36 for boots and 40
        // for the shield.
        return host.player().getInventory().getItem(slot);
    }

    /** Dies with 5 diamonds in slot 3, boots in 36 and a shield in 40, then respawns: the grave stands at the spawn. */
    void dieAndRespawn() {
        // 5 diamonds, the boots and the shield make the 7 items reported by /grave locate in r9.
        run("slot 3 minecraft:diamond 5", "slot 36 minecraft:diamond_boots", "slot 40 minecraft:shield", "/kill", "respawn");
    }

    @Test
    void r1ContentAndGraveItemInFunctionalBlocksTab() {
        for (String id : List.of("gravestone", "rescue_stone", "rescue_end_stone")) {
            // Each of the three block ids must be in both the dragon_immune and the wither_immune
            // block tags.
            assertTrue(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("dragon_immune")).contains(Gravestone.id(id)));
            assertTrue(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("wither_immune")).contains(Gravestone.id(id)));
        }
        assertInstanceOf(RescuePlatformBlock.class, BuiltInRegistries.BLOCK.getValue(Gravestone.id("rescue_end_stone")));
        assertEquals(Gravestone.GRAVE_MENU.get(), BuiltInRegistries.MENU.getValue(Gravestone.id("gravestone")));
        assertTrue(run("tab minecraft:functional_blocks").contains("ixrorix_gravestone:gravestone"));
    }

    @Test
    void r2DeathPutsEverySlotIntoAGraveWithLabelAndMessage() {
        run("/accessories", "slot 0 ixrorix_accessories:lava_charm", "click 33 quick", "close");
        String chat = run("slot 3 minecraft:diamond 5", "slot 36 minecraft:diamond_boots", "slot 40 minecraft:shield", "/kill");
        // 8 items is the 5 diamonds, boots and shield plus the lava charm; the message carries a
        // click event that copies the coordinates.
        assertTrue(chat.contains("[chat] Your grave was placed at [0, 64, 0] in minecraft:overworld with 8 items. {click CopyToClipboard[value=0 64 0]}"), chat);
        GraveBlockEntity grave = grave(overworld(), SPAWN);
        assertEquals(5, grave.getItem(3).getCount());
        assertTrue(grave.getItem(36).is(Items.DIAMOND_BOOTS));
        assertTrue(grave.getItem(40).is(Items.SHIELD));
        assertTrue(grave.getItem(43).is(Accessories.LAVA_CHARM.get()));
        assertTrue(host.player().getInventory().isEmpty());
        assertTrue(PlayerAccessoryData.getContainer(host.player()).isEmpty());
        // The label is the player name "Dev" with the possessive added.
        assertEquals("Dev's Grave", labels(overworld(), SPAWN).getFirst().getText().getString());
    }

    @Test
    void r2NoGraveEmptyHandedInCreativeOrWithKeepInventory() {
        // An empty-handed death comes first, then a death with keepInventory that must leave the 5
        // diamonds in slot 3.
        run("/kill", "respawn");
        run("/gamerule keepInventory true", "slot 3 minecraft:diamond 5", "/kill", "respawn");
        assertEquals(5, inv(3).getCount());
        run("/gamerule keepInventory false", "/gamemode creative", "/kill");
        // In creative the player still dies, but no block appears at the spawn and the registry
        // holds no grave for the owner.
        assertTrue(host.player().isDeadOrDying());
        assertTrue(overworld().getBlockState(SPAWN).isAir());
        assertTrue(GraveRegistry.get(overworld()).findByOwner(host.player().getUUID()).isEmpty());
    }

    @Test
    void r3VoidDeathInTheEndBuildsRescuePlatformThatExplosionsLeave() {
        // Moves the player above the End at y 70 and waits 150 ticks; the grave is then expected
        // at y 64.
        run("slot 0 minecraft:diamond 5", "/execute in minecraft:the_end run tp 512.5 70 512.5", "tick 150");
        ServerLevel end = host.server.getLevel(Level.END);
        BlockPos pos = new BlockPos(512, 64, 512);
        assertEquals(5, grave(end, pos).getItem(0).getCount());
        // The box from offset (-1,-1,-1) to (1,-1,1) is the 3 by 3 layer under the grave: 9
        // blocks, all rescue end stone.
        for (BlockPos support : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, -1, 1))) {
            assertTrue(end.getBlockState(support).is(Gravestone.RESCUE_END_STONE.get()));
        }
        // A power-4 explosion centred one block east of the grave, which reaches the platform.
        end.explode(null, 513.5, 64.5, 512.5, 4.0f, Level.ExplosionInteraction.TNT);
        // Calls the block's own explosion handler directly with a drop consumer that does nothing,
        // so the block stays put whether or not the explosion above reached it.
        end.getBlockState(pos.below()).onExplosionHit(end, pos.below(), new ServerExplosion(end, null, Vec3.atCenterOf(pos), 4.0f, true), (stack, at) -> {
        });
        assertTrue(end.getBlockState(pos.below()).is(Gravestone.RESCUE_END_STONE.get()));
        assertTrue(end.getBlockState(pos.offset(1, -1, 1)).is(Gravestone.RESCUE_END_STONE.get()));
        assertEquals(5, grave(end, pos).getItem(0).getCount());
    }

    @Test
    void r4NoSpotKeepsThePendingGraveAcrossARestartUntilRoomAppears() throws Exception {
        // Water fills every block from y 63 to 319 within 4 of the spawn, so the grave search
        // finds no spot.
        String chat = run("slot 0 minecraft:diamond 5", "/fill -4 63 -4 4 319 4 minecraft:water", "/kill");
        assertTrue(chat.contains("[chat] No safe spot for your grave was found."), chat);
        host.stop();
        // The pending entry, still holding 5 items, must survive the restart.
        host = Host.start("--world", world.toString());
        assertEquals(5, PendingGraves.get(overworld()).entries().getFirst().itemCount());
        // Clearing the 3 by 3 by 3 space from y 63 to 65 leaves room; the grave then lands at y 63
        // within the ticks that follow.
        chat = run("tick 100", "/fill -1 63 -1 1 65 1 minecraft:air", "tick 100");
        assertTrue(chat.contains("[chat] Your grave was placed at [0, 63, 0]"), chat);
        assertEquals(5, grave(overworld(), new BlockPos(0, 63, 0)).getItem(0).getCount());
        // The pending entry is removed once its grave is placed.
        assertTrue(PendingGraves.get(overworld()).entries().isEmpty());
    }

    @Test
    void r5OwnerOpensTheGraveAfterARestartAndClosingItEmptiedRemovesBlockAndLabel() throws Exception {
        dieAndRespawn();
        host.stop();
        host = Host.start("--world", world.toString());
        // Exactly one label after reload, so loading the grave does not add a second one.
        assertEquals(1, labels(overworld(), SPAWN).size());
        run("useon 0 64 0 up");
        assertInstanceOf(GraveScreen.class, host.client.minecraft.gui.screen());
        assertInstanceOf(GraveMenu.class, host.player().containerMenu);
        // Quick-moves the only three filled slots out, then closes; closing the emptied grave
        // removes the block, its label and its registry entry.
        run("click 3 quick", "click 36 quick", "click 40 quick", "close");
        assertTrue(overworld().getBlockState(SPAWN).isAir());
        assertTrue(labels(overworld(), SPAWN).isEmpty());
        assertTrue(GraveRegistry.get(overworld()).findByOwner(host.player().getUUID()).isEmpty());
    }

    @Test
    void r5r7OthersCanNeitherOpenNorBreakTheGrave() {
        // The grave is placed by command with no owner given, so both messages name Unknown
        // Player; deop removes the operator rights that would allow breaking it.
        run("/setblock 3 64 3 ixrorix_gravestone:gravestone", "/deop");
        String chat = run("useon 3 64 3 up", "mine 3 64 3");
        assertTrue(chat.contains("[chat] This grave belongs to Unknown Player."), chat);
        assertTrue(chat.contains("[chat] Only Unknown Player or an operator can break this grave."), chat);
        assertNull(host.client.minecraft.gui.screen());
        assertTrue(overworld().getBlockState(new BlockPos(3, 64, 3)).is(Gravestone.GRAVE_BLOCK.get()));
    }

    @Test
    void r6QuickLootButtonReturnsItemsToTheirOriginalSlots() {
        dieAndRespawn();
        // Button 0 puts the items back into slots 3, 36 and 40, removes the grave and closes the
        // screen.
        run("useon 0 64 0 up", "button 0");
        assertEquals(5, inv(3).getCount());
        assertTrue(inv(36).is(Items.DIAMOND_BOOTS));
        assertTrue(inv(40).is(Items.SHIELD));
        assertTrue(overworld().getBlockState(SPAWN).isAir());
        assertNull(host.client.minecraft.gui.screen());
    }

    @Test
    void r6SneakUseLeavesWhatDoesNotFitWithThePartialMessage() {
        // The emeralds die with the player too, so the grave also holds 2 emeralds in slot 4.
        run("slot 4 minecraft:emerald 2");
        dieAndRespawn();
        // Slots 1 to 35 fill with dirt, leaving slot 0 plus the boots and offhand slots free: 5
        // diamonds, boots and shield give the "7 items", and the emeralds stay behind.
        for (int slot = 1; slot < 36; slot++) {
            run("slot " + slot + " minecraft:dirt 64");
        }
        String chat = run("sneak on", "useon 0 64 0 up");
        assertTrue(chat.contains("[chat] Recovered 7 items. The rest stay in the grave."), chat);
        // The diamonds land in slot 0 because their own slot 3 is taken by dirt.
        assertEquals(5, inv(0).getCount());
        assertTrue(inv(36).is(Items.DIAMOND_BOOTS));
        assertEquals(2, grave(overworld(), SPAWN).getItem(4).getCount());
    }

    @Test
    void r7OwnerBreakRecoversFirstAndIsRefusedWhileItemsDoNotFit() {
        dieAndRespawn();
        // All 36 main slots are full of dirt, so breaking is refused and the grave keeps
        // everything.
        for (int slot = 0; slot < 36; slot++) {
            run("slot " + slot + " minecraft:dirt 64");
        }
        assertTrue(run("mine 0 64 0").contains("[chat] Your inventory is full. The grave keeps the rest of its items."));
        assertEquals(5, grave(overworld(), SPAWN).getItem(3).getCount());
        // Freeing slot 3 lets the diamonds return there, after which the break goes through and
        // the label goes too.
        run("slot 3 minecraft:air", "mine 0 64 0");
        assertEquals(5, inv(3).getCount());
        assertTrue(overworld().getBlockState(SPAWN).isAir());
        assertTrue(labels(overworld(), SPAWN).isEmpty());
    }

    @Test
    void r8ClickOnAnArmourSlotTakesThatSlotsItem() {
        dieAndRespawn();
        // A plain click on slot 36 puts the boots on the cursor and leaves the diamonds in slot 3
        // of the grave.
        run("useon 0 64 0 up", "click 36");
        assertTrue(host.player().containerMenu.getCarried().is(Items.DIAMOND_BOOTS));
        assertEquals(5, grave(overworld(), SPAWN).getItem(3).getCount());
    }

    @Test
    void r9LocateAndListOwnAndOthersGraves() {
        assertTrue(run("/grave locate").contains("[chat] (error) You have no graves."));
        dieAndRespawn();
        // "1 blocks away" because the player has respawned next to the grave.
        assertTrue(run("/grave locate").contains("[chat] Your newest grave: [0, 64, 0] in minecraft:overworld, placed 0 seconds ago, 7 items, 1 blocks away."));
        assertTrue(run("/grave list").contains("[chat] Your graves (1):\n[chat] 1. [0, 64, 0] in minecraft:overworld"));
        assertTrue(run("/grave list Dev").contains("[chat] Graves of Dev (1):"));
        assertTrue(run("/grave locate Nobody").contains("(error) Unknown player"));
        // Once deop has run, naming a player in /grave list fails, even for Dev, the test player's
        // own name.
        run("/deop");
        assertTrue(run("/grave list Dev").contains("(error)"));
    }
}
