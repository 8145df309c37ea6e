/*
 * Tests the villager capsule and the trading booth through a Fabric Host started on a new
 * temporary world before each test and stopped after it, so nothing carries between tests; the
 * restart tests stop and start again on the same world path. summon gives a villager one bread
 * offer with a use already spent and 25 xp, capture puts it in the capsule in hotbar slot 0, and
 * placeBoothAndInsert uses that filled capsule on the booth at 5 64 5. stored reads the booth's
 * saved Villager tag back into a villager so its offers, xp and level can be checked.
 */
package pro.ixrorix.minecraft.compactvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.predicates.DataComponentPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.compactvillagers.block.TradingBoothBlockEntity;
import pro.ixrorix.minecraft.compactvillagers.item.VillagerSnapshot;

import standin.Host;
import standin.Trace;

/** C1–C9 from the Fabric start. */
class CompactVillagersTest {
    static final String CAPSULE = "ixrorix_compact_villagers:villager_capsule";
    static final BlockPos BOOTH = new BlockPos(5, 64, 5);
    /**
     * Kept so the restart tests can start a new host on the same world.
     */
    Path world;
    Host host;

    @BeforeEach
    void start() throws Exception {
        world = Files.createTempDirectory("world");
        host = Host.start("--world", world.toString());
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    ServerLevel level() {
        return host.player().level();
    }

    ItemStack held() {
        // Inventory slot 0 is hotbar slot 0, where the tests keep the capsule.
        return host.player().getInventory().getItem(0);
    }

    /** Summons a villager with one used bread offer and 25 xp (the stand-in gives villagers no trades of their own). */
    Villager summon(int x, int z) {
        host.run("/summon minecraft:villager " + x + " 64 " + z);
        // Takes the first villager in the one-block box at the summon spot; getFirst throws if
        // none is there.
        Villager villager = level().getEntitiesOfClass(Villager.class, new AABB(new BlockPos(x, 64, z))).getFirst();
        // One emerald for bread, at most 8 uses, 2 xp per trade and a 0.05 price multiplier; one
        // use is spent so a restock shows as a drop from 1 to 0.
        MerchantOffer offer = new MerchantOffer(new ItemCost(Items.EMERALD), new ItemStack(Items.BREAD), 8, 2, 0.05f);
        offer.increaseUses();
        villager.getOffers().add(offer);
        villager.setVillagerXp(25);
        return villager;
    }

    /** Summons a villager and captures it into the capsule in slot 0. */
    void capture() {
        // Summoned at 3 64 0, away from the booth at 5 64 5.
        Villager villager = summon(3, 0);
        host.run("slot 0 " + CAPSULE);
        host.run("interact " + villager.getId());
    }

    TradingBoothBlockEntity booth() {
        // The cast of a missing block entity yields null, which c1 checks.
        return (TradingBoothBlockEntity) level().getBlockEntity(BOOTH);
    }

    /** The villager the booth holds, restored from its saved tag. */
    Villager stored() {
        // getCompound returns an Optional, so orElseThrow fails the test when the booth holds no
        // villager.
        CompoundTag data = booth().saveCustomOnly(level().registryAccess()).getCompound("Villager").orElseThrow();
        return VillagerSnapshot.restore(data, level());
    }

    void placeBoothAndInsert() {
        host.run("/setblock 5 64 5 ixrorix_compact_villagers:trading_booth");
        capture();
        // Uses the filled capsule on the booth's top face, which moves the villager in.
        host.run("useon 5 64 5 up");
    }

    @Test
    void c1BothItemsInFunctionalBlocksTab() {
        List<String> items = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace("functional_blocks"))
                .getDisplayItems().stream().map(stack -> stack.getItem().toString()).toList();
        // The tab must list exactly the capsule and then the booth, in that order.
        assertEquals(List.of(CAPSULE, "ixrorix_compact_villagers:trading_booth"), items);
        host.run("/setblock 5 64 5 ixrorix_compact_villagers:trading_booth");
        assertNotNull(booth());
    }

    @Test
    void c2InteractCapturesVillagerAndRefusesBaby() {
        Villager baby = summon(2, 2);
        baby.setBaby(true);
        host.run("slot 0 " + CAPSULE);
        host.run("interact " + baby.getId());
        // The baby is refused: it stays in the world and the capsule stays empty.
        assertFalse(baby.isRemoved());
        assertFalse(VillagerSnapshot.isFilled(held()));

        Villager villager = summon(3, 0);
        host.run("interact " + villager.getId());
        assertTrue(villager.isRemoved());
        // Capturing opens no trade screen.
        assertNull(Minecraft.getInstance().gui.screen());
        assertNull(level().getEntity(villager.getId()));
        assertTrue(VillagerSnapshot.data(held()).contains("Offers"));
        // The filled capsule's refusal ends the interaction: no trade screen, and the off hand is not tried.
        Villager other = summon(4, 0);
        host.run("interact " + other.getId());
        assertNull(Minecraft.getInstance().gui.screen());
        // Inventory index 40 is the off-hand slot.
        host.run("slot 40 " + CAPSULE);
        host.run("interact " + other.getId());
        assertFalse(other.isRemoved());
        assertFalse(VillagerSnapshot.isFilled(host.player().getInventory().getItem(40)));
    }

    @Test
    void captureRefusals() {
        host.run("slot 0 " + CAPSULE);
        Villager sleeping = summon(2, 0);
        sleeping.startSleeping(new BlockPos(2, 64, 0));
        Villager leashed = summon(2, 2);
        leashed.setLeashedTo(host.player(), true);
        Villager rider = summon(2, 4);
        Villager mount = summon(2, 6);
        rider.startRiding(mount);
        Villager trading = summon(2, 8);
        trading.setTradingPlayer(host.player());
        // Five refusals in turn: sleeping, leashed to the player, riding, ridden, and already
        // trading.
        for (Villager villager : List.of(sleeping, leashed, rider, mount, trading)) {
            host.run("interact " + villager.getId());
            assertFalse(villager.isRemoved());
            assertFalse(VillagerSnapshot.isFilled(held()));
        }
        // In spectator mode the capsule neither captures nor opens a trade screen.
        host.run("/gamemode spectator");
        Villager watched = summon(2, 10);
        host.run("interact " + watched.getId());
        assertFalse(watched.isRemoved());
        assertNull(Minecraft.getInstance().gui.screen());
        host.run("/gamemode survival");
        Villager first = summon(4, 0);
        host.run("interact " + first.getId());
        // The first capture's data is kept to show that a second villager does not replace it.
        CompoundTag kept = VillagerSnapshot.data(held());
        Villager second = summon(4, 2);
        host.run("interact " + second.getId());
        assertFalse(second.isRemoved());
        assertEquals(kept, VillagerSnapshot.data(held()));
    }

    @Test
    void c3ReleasePutsVillagerBackWithTradesAndXp() {
        capture();
        // The top face of 5 63 5 releases the villager at 5 64 5, the BOOTH spot, though no booth
        // is placed here.
        host.run("useon 5 63 5 up");
        Villager released = level().getEntitiesOfClass(Villager.class, new AABB(BOOTH)).getFirst();
        // Released at the block's centre, 5 + 0.5 = 5.5, standing on y 64.
        assertEquals(5.5, released.getX());
        assertEquals(64.0, released.getY());
        // The 25 xp and the spent use survive the round trip.
        assertEquals(25, released.getVillagerXp());
        assertEquals(1, released.getOffers().getFirst().getUses());
        assertFalse(VillagerSnapshot.isFilled(held()));
    }

    @Test
    void releaseIsRefusedWithoutRoom() {
        capture();
        Trace.MESSAGES.clear();
        // Lava where the villager would stand.
        host.run("/setblock 5 64 5 minecraft:lava");
        host.run("useon 5 63 5 up");
        assertTrue(VillagerSnapshot.isFilled(held()));
        host.run("/setblock 5 64 5 minecraft:air");
        // Stone above an air block leaves one block of headroom, too low for a villager.
        host.run("/setblock 5 65 5 minecraft:stone");
        host.run("useon 5 63 5 up");
        assertTrue(VillagerSnapshot.isFilled(held()));
        // Neither try spawned a villager nearby.
        assertTrue(level().getEntitiesOfClass(Villager.class, new AABB(BOOTH).inflate(2)).isEmpty());
        // The lava spot is refused silently; the message comes when the villager's body does not fit.
        assertEquals(1, Trace.MESSAGES.stream().filter(m -> m.equals("[chat] There is no room to release the villager here.")).count());
    }

    @Test
    void c4NameFollowsTheCapsuleState() {
        host.run("slot 0 " + CAPSULE);
        assertEquals("Villager Capsule", held().getHoverName().getString());
        capture();
        // The name changes with capture and back with release.
        assertEquals("Villager Capsule (Filled)", held().getHoverName().getString());
        host.run("useon 5 63 5 up");
        assertEquals("Villager Capsule", held().getHoverName().getString());
    }

    @Test
    void c5BoothTakesAndGivesBackTheVillager() {
        placeBoothAndInsert();
        assertTrue(booth().hasVillager());
        assertFalse(VillagerSnapshot.isFilled(held()));
        // The villager lives in the block entity, not as an entity near it.
        assertTrue(level().getEntitiesOfClass(Villager.class, new AABB(BOOTH).inflate(2)).isEmpty());
        // The now empty capsule on the booth takes the villager back out.
        host.run("useon 5 64 5 up");
        assertFalse(booth().hasVillager());
        assertTrue(VillagerSnapshot.isFilled(held()));
        assertTrue(level().getEntitiesOfClass(Villager.class, new AABB(BOOTH).inflate(2)).isEmpty());
    }

    @Test
    void occupiedBoothRefusesAndEmptyBoothGivesNothing() {
        placeBoothAndInsert();
        // The booth's data before a second filled capsule tries to go in.
        CompoundTag inBooth = booth().saveCustomOnly(level().registryAccess());
        capture();
        host.run("useon 5 64 5 up");
        assertTrue(VillagerSnapshot.isFilled(held()));
        // The occupied booth refuses: the capsule stays filled and the stored Villager tag is
        // unchanged.
        assertEquals(inBooth.get("Villager"), booth().saveCustomOnly(level().registryAccess()).get("Villager"));
        // A fresh empty capsule replaces the filled one in slot 0 before each use.
        host.run("slot 0 " + CAPSULE);
        host.run("useon 5 64 5 up");
        // The empty capsule takes the villager out.
        assertFalse(booth().hasVillager());
        assertTrue(VillagerSnapshot.isFilled(held()));
        host.run("slot 0 " + CAPSULE);
        host.run("useon 5 64 5 up");
        // An empty capsule on an empty booth stays empty, and nothing spawns.
        assertFalse(VillagerSnapshot.isFilled(held()));
        assertTrue(level().getEntitiesOfClass(Villager.class, new AABB(BOOTH).inflate(2)).isEmpty());
    }

    @Test
    void c6UsedOfferRestocksAfter12000Ticks() {
        placeBoothAndInsert();
        // At 11999 ticks after insertion the offer still shows 1 use; one more tick reaches 12000
        // and it restocks to 0 while xp stays 25.
        host.run("tick 11999");
        assertEquals(1, stored().getOffers().getFirst().getUses());
        host.run("tick 1");
        assertEquals(0, stored().getOffers().getFirst().getUses());
        assertEquals(25, stored().getVillagerXp());
    }

    @Test
    void c7MiningTheOccupiedBoothDropsAFilledCapsule() {
        placeBoothAndInsert();
        // Taken before mining so the removed block entity can still be checked afterwards.
        BlockEntity booth = booth();
        host.run("mine 5 64 5");
        assertNull(level().getBlockEntity(BOOTH));
        assertFalse(((TradingBoothBlockEntity) booth).hasVillager());
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(BOOTH).inflate(1));
        // Exactly one filled capsule among the drops within a block, and its villager still has 25
        // xp.
        assertEquals(1, drops.stream().filter(e -> VillagerSnapshot.isFilled(e.getItem())).count());
        assertEquals(25, VillagerSnapshot.restore(VillagerSnapshot.data(drops.stream()
                .filter(e -> VillagerSnapshot.isFilled(e.getItem())).findFirst().orElseThrow().getItem()), level()).getVillagerXp());
    }

    @Test
    void c7RestartKeepsTheStoredVillagerAndItsTimer() {
        placeBoothAndInsert();
        host.run("tick 100");
        // getLongOr gives -1 when the tag has no LastRestockTick.
        long timer = booth().saveCustomOnly(level().registryAccess()).getLongOr("LastRestockTick", -1);
        long time = level().getGameTime();
        host.stop();
        host = Host.start("--world", world.toString());
        // The game time is restored too, so the timer still lines up with it.
        assertEquals(time, level().getGameTime());
        assertTrue(booth().hasVillager());
        assertEquals(25, stored().getVillagerXp());
        assertEquals(timer, booth().saveCustomOnly(level().registryAccess()).getLongOr("LastRestockTick", -1));
        // Runs to game time timer + 12000; for example with timer 1000 and time 1101 that is 11899
        // ticks. The offer must still show 1 use there and restock on the next tick.
        host.run("tick " + (timer + 12000 - time));
        assertEquals(1, stored().getOffers().getFirst().getUses());
        host.run("tick 1");
        assertEquals(0, stored().getOffers().getFirst().getUses());
    }

    @Test
    void c8TradeAtTheBoothKeepsUsesXpAndLevel() {
        // Hotbar slot 8 holds nothing, so this empty-hand use on a free villager checks that a
        // MerchantScreen opens.
        host.run("select 8");
        host.run("interact " + summon(2, 2).getId());
        assertInstanceOf(MerchantScreen.class, Minecraft.getInstance().gui.screen());
        host.run("close");
        host.run("select 0");
        placeBoothAndInsert();
        // Three emeralds in hotbar slot 1 to pay with.
        host.run("slot 1 minecraft:emerald 3");
        host.run("select 8");
        // An empty hand on the booth opens the stored villager's trades.
        host.run("useon 5 64 5 up");
        assertInstanceOf(MerchantScreen.class, Minecraft.getInstance().gui.screen());
        // Pay with the emeralds (hotbar slot 1 is menu slot 31), take the bread, then try the empty capsule on the busy booth.
        for (String line : List.of("click 31", "click 0", "click 2", "click 32", "select 0", "useon 5 64 5 up", "close")) host.run(line);
        // The empty capsule used on the booth during the trade took nothing out.
        assertTrue(booth().hasVillager());
        assertEquals(1, host.player().getInventory().countItem(Items.BREAD));
        assertEquals(2, host.player().getInventory().countItem(Items.EMERALD));
        host.stop();
        host = Host.start("--world", world.toString());
        // After a restart the saved villager shows the trade: uses 1 to 2, xp 25 + 2 = 27, and
        // level 2.
        assertEquals(2, stored().getOffers().getFirst().getUses());
        assertEquals(27, stored().getVillagerXp());
        assertEquals(2, stored().getVillagerData().level());
    }

    @Test
    void c9RecipesAndCapsuleModel() throws Exception {
        host.run("slot 1 minecraft:glass 4");
        host.run("slot 2 minecraft:iron_ingot 1");
        // Grid cells row by row, - for empty: four glass around an iron ingot make the capsule.
        host.run("craft - minecraft:glass - minecraft:glass minecraft:iron_ingot minecraft:glass - minecraft:glass -");
        host.run("slot 3 minecraft:oak_planks 5");
        host.run("slot 4 minecraft:stone 2");
        host.run("slot 5 minecraft:chest 1");
        // Three planks on top, planks at both middle sides, then stone, chest, stone on the bottom
        // make the booth, using all 5 planks.
        host.run("craft minecraft:oak_planks minecraft:oak_planks minecraft:oak_planks minecraft:oak_planks - minecraft:oak_planks"
                + " minecraft:stone minecraft:chest minecraft:stone");
        var inventory = host.player().getInventory();
        assertEquals(1, inventory.countItem(BuiltInRegistries.ITEM.getValue(Identifier.parse(CAPSULE))));
        assertEquals(1, inventory.countItem(CompactVillagers.TRADING_BOOTH_ITEM.get()));
        // The glass and the chest were used up.
        assertEquals(0, inventory.countItem(Items.GLASS) + inventory.countItem(Items.CHEST));

        JsonObject model;
        try (var in = getClass().getResourceAsStream("/assets/ixrorix_compact_villagers/items/villager_capsule.json")) {
            // Reads the capsule's item model definition from the classpath.
            model = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("model");
        }
        // Parses the model's component predicate with the game's own codec, so it can be matched
        // against real stacks.
        var filled = DataComponentPredicate.singleCodec("predicate").codec().parse(JsonOps.INSTANCE, model).getOrThrow().predicate();
        assertEquals("ixrorix_compact_villagers:item/villager_capsule_filled", model.getAsJsonObject("on_true").get("model").getAsString());
        host.run("slot 0 " + CAPSULE);
        // The predicate is false for an empty capsule, true after capture and false again after
        // release.
        assertFalse(filled.matches(held()));
        capture();
        assertTrue(filled.matches(held()));
        host.run("useon 5 63 5 up");
        assertFalse(filled.matches(held()));
        for (String name : List.of("villager_capsule", "villager_capsule_filled")) {
            // Both item models the definition chooses between must exist.
            assertNotNull(getClass().getResource("/assets/ixrorix_compact_villagers/models/item/" + name + ".json"));
        }
    }
}
