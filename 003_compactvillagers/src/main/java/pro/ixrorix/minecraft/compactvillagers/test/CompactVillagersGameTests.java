/*
 * Game tests for a villager capsule item and a trading booth block, each a public static method
 * that receives a GameTestHelper, builds a small scene and ends with helper.succeed() or with
 * helper.fail(...) followed by return. Most tests start from the shared villagerWithTrade fixture
 * and move that villager between entity, capsule and booth form through VillagerSnapshot calls.
 * They then check that the fixture's 25 XP and its single once-used emerald-for-bread offer
 * survive the trip. Positions are written relative to the test structure and converted with
 * helper.absolutePos before being handed to level or entity code.
 */
package pro.ixrorix.minecraft.compactvillagers.test;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.predicates.DataComponentPredicate;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;
import pro.ixrorix.minecraft.compactvillagers.block.TradingBoothBlockEntity;
import pro.ixrorix.minecraft.compactvillagers.item.VillagerSnapshot;

/**
 * Holder for static test methods only; the private constructor keeps it from being instantiated.
 */
public final class CompactVillagersGameTests {
    private CompactVillagersGameTests() {
    }

    /**
     * Captures a villager by having a survival player use an empty capsule on it, then releases it
     * by using the capsule on the top face of a stone block, and checks the released villager kept
     * the fixture's XP, offer count and offer uses.
     */
    public static void testCapsuleRoundTrip(final @NotNull GameTestHelper helper) {
        // Stone at relative (4,1,4) gives a solid top face, so the released villager is expected
        // one block up at (4,2,4).
        final var ground = new BlockPos(4, 1, 4);
        helper.setBlock(ground, Blocks.STONE);

        final var player = helper.makeMockServerPlayer(GameType.SURVIVAL);
        player.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(2, 2, 2))));

        final var villager = villagerWithTrade(helper);
        // The fixture adds exactly one offer; if the villager already had trades of its own, the
        // later offer-count checks would compare against the wrong baseline, so the test stops
        // early.
        if (villager.getOffers().size() != 1) {
            helper.fail("Test villager did not start with an offer");
            return;
        }

        final var capsule = new ItemStack(CompactVillagers.VILLAGER_CAPSULE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, capsule);

        player.interactOn(villager, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // Null here means the interaction left the capsule empty; a tag without "Offers" means
        // trades were not serialized.
        final var captured = VillagerSnapshot.data(capsule);
        if (captured == null || !captured.contains("Offers")) {
            // Printing the key set shows which fields were written when the offers are absent.
            helper.fail("Captured villager did not serialize offers; keys="
                    + (captured == null ? "null" : captured.keySet()));
            return;
        }

        // Capture has to both remove the entity and fill the held stack, so the world never holds
        // the villager and the capsule at once.
        if (!villager.isRemoved() || !VillagerSnapshot.isFilled(capsule)) {
            helper.fail("Capture did not exchange one villager for one filled capsule");
            return;
        }

        final var hit = new BlockHitResult(
                Vec3.atCenterOf(helper.absolutePos(ground)),
                Direction.UP,
                helper.absolutePos(ground),
                false
        );
        // Calls the item's useOn directly rather than going through the player's game mode;
        // UseOnContext takes the stack from the player's main hand, which is the capsule set
        // above.
        CompactVillagers.VILLAGER_CAPSULE.get().useOn(new UseOnContext(
                player,
                InteractionHand.MAIN_HAND,
                hit
        ));

        if (VillagerSnapshot.isFilled(capsule)) {
            helper.fail("Placement did not empty the capsule");
            return;
        }

        // The search box is the block above the ground inflated by one, so a release that lands
        // slightly off-center is still counted, while a second villager would make the count fail.
        final var spawnPos = helper.absolutePos(new BlockPos(4, 2, 4));
        final var spawned = helper.getLevel().getEntitiesOfClass(
                Villager.class,
                new AABB(spawnPos).inflate(1)
        );
        // Expected values trace back to villagerWithTrade: setVillagerXp(25) and one
        // increaseUses() call, giving uses == 1.
        if (spawned.size() != 1 || spawned.getFirst().getVillagerXp() != 25
                || spawned.getFirst().getOffers().size() != 1
                || spawned.getFirst().getOffers().getFirst().getUses() != 1) {
            // For example, one villager with 0 XP and one offer gives the message "1 xp=0
            // offers=1"; with none found only "0" is appended.
            final var summary = spawned.size() + (spawned.isEmpty()
                    ? ""
                    : " xp=" + spawned.getFirst().getVillagerXp()
                    + " offers=" + spawned.getFirst().getOffers().size());
            helper.fail("Capsule round trip: count=" + summary);
            return;
        }

        helper.succeed();
    }

    /**
     * In creative mode and with the offhand, a baby villager must be refused and an adult
     * accepted, using the same villager entity for both attempts.
     */
    public static void testCapsuleCreativeAndBaby(final @NotNull GameTestHelper helper) {
        final var player = helper.makeMockServerPlayer(GameType.CREATIVE);
        final var villager = villagerWithTrade(helper);
        final var capsule = new ItemStack(CompactVillagers.VILLAGER_CAPSULE.get());
        player.setItemInHand(InteractionHand.OFF_HAND, capsule);

        villager.setBaby(true);
        player.interactOn(villager, InteractionHand.OFF_HAND, Vec3.ZERO);
        // Refusal means the villager stays in the world and the capsule stays empty.
        if (villager.isRemoved() || VillagerSnapshot.isFilled(capsule)) {
            helper.fail("A baby villager was captured");
            return;
        }

        villager.setBaby(false);
        player.interactOn(villager, InteractionHand.OFF_HAND, Vec3.ZERO);
        // Reads the offhand slot from the player rather than the local capsule variable, so the
        // check holds whether capture fills the stack in place or puts another stack into that
        // hand.
        if (!villager.isRemoved() || !VillagerSnapshot.isFilled(player.getOffhandItem())) {
            helper.fail("Creative offhand capture lost the villager");
            return;
        }

        helper.succeed();
    }

    /**
     * Lava fills the release spot above the stone, and using the capsule there must leave it
     * filled and spawn no villager.
     */
    public static void testCapsuleRejectsUnsafePlacement(final @NotNull GameTestHelper helper) {
        final var ground = new BlockPos(4, 1, 4);
        helper.setBlock(ground, Blocks.STONE);
        helper.setBlock(new BlockPos(4, 2, 4), Blocks.LAVA);

        final var villager = villagerWithTrade(helper);
        // Builds a filled capsule straight from a snapshot and then discards the source villager,
        // so any villager found near the lava afterwards could only have come from the capsule.
        final var capsule = VillagerSnapshot.filledItem(VillagerSnapshot.capture(villager, helper.getLevel()));
        villager.discard();

        final var player = helper.makeMockServerPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, capsule);
        final var hit = new BlockHitResult(
                Vec3.atCenterOf(helper.absolutePos(ground)),
                Direction.UP,
                helper.absolutePos(ground),
                false
        );
        CompactVillagers.VILLAGER_CAPSULE.get().useOn(new UseOnContext(
                player,
                InteractionHand.MAIN_HAND,
                hit
        ));

        final var hazard = helper.absolutePos(new BlockPos(4, 2, 4));
        // Both conditions are needed: the capsule keeps its villager, and no villager appeared
        // within one block of the hazard.
        if (!VillagerSnapshot.isFilled(capsule)
                || !helper.getLevel().getEntitiesOfClass(Villager.class, new AABB(hazard).inflate(1)).isEmpty()) {
            helper.fail("Unsafe placement consumed the villager capsule");
            return;
        }

        helper.succeed();
    }

    /**
     * Checks that both mod recipes resolve and produce the right items, and that the booth item
     * uses the block's translation key.
     */
    public static void testCompactVillagersCrafting(final @NotNull GameTestHelper helper) {
        final var empty = ItemStack.EMPTY;
        // First grid is glass in a plus shape around an iron ingot; second is oak planks around
        // the top two rows with stone, chest and stone along the bottom.
        final var inputs = List.of(
                CraftingInput.of(3, 3, List.of(
                        empty, new ItemStack(Items.GLASS), empty,
                        new ItemStack(Items.GLASS), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.GLASS),
                        empty, new ItemStack(Items.GLASS), empty
                )),
                CraftingInput.of(3, 3, List.of(
                        new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.OAK_PLANKS),
                        new ItemStack(Items.OAK_PLANKS), empty, new ItemStack(Items.OAK_PLANKS),
                        new ItemStack(Items.STONE), new ItemStack(Items.CHEST), new ItemStack(Items.STONE)
                ))
        );
        final var outputs = List.of(
                CompactVillagers.VILLAGER_CAPSULE.get(),
                CompactVillagers.TRADING_BOOTH_ITEM.get()
        );

        // inputs and outputs are matched by index, so a new recipe case must be added to both
        // lists at the same position.
        for (int index = 0; index < inputs.size(); index++) {
            final var recipe = helper.getLevel().recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, inputs.get(index), helper.getLevel());
            // getRecipeFor returns any crafting recipe matching the grid, and the assembled stack
            // is compared by item only, not by count or components.
            if (recipe.isEmpty() || !recipe.get().value().assemble(inputs.get(index)).is(outputs.get(index))) {
                helper.fail("Missing or incorrect Compact Villagers recipe");
                return;
            }
        }

        // The booth item has to resolve to the block's key so it shows a translated name.
        if (!CompactVillagers.TRADING_BOOTH_ITEM.get().getDescriptionId()
                .equals("block.ixrorix_compact_villagers.trading_booth")) {
            helper.fail("Booth item uses an undefined translation key");
            return;
        }

        helper.succeed();
    }

    /**
     * Loads the capsule's item model definition from the classpath and checks that its selector
     * tells an empty capsule from a filled one, including after the capsule is emptied again.
     */
    public static void testCapsuleModelState(final @NotNull GameTestHelper helper) {
        // The resource stream is closed by try-with-resources; read failures go to the catch block
        // below.
        try (final var resource = CompactVillagersGameTests.class.getResourceAsStream(
                "/assets/ixrorix_compact_villagers/items/villager_capsule.json")) {
            if (resource == null) {
                helper.fail("Capsule item definition is missing");
                return;
            }

            final var document = JsonParser.parseString(new String(
                    resource.readAllBytes(),
                    StandardCharsets.UTF_8
            )).getAsJsonObject();
            final var selector = document.getAsJsonObject("model");
            // Decodes the "model" object with the single-component predicate codec; getOrThrow
            // throws on a malformed selector, and that exception is not caught by the IOException
            // handler.
            final var predicate = (DataComponentPredicate.Single<?>) DataComponentPredicate
                    .singleCodec("predicate")
                    .codec()
                    .parse(JsonOps.INSTANCE, selector)
                    .getOrThrow();
            // The inner predicate is what decides between the occupied and empty textures, so it
            // is tested on its own against real stacks.
            final var occupancy = predicate.predicate();
            final var capsule = new ItemStack(CompactVillagers.VILLAGER_CAPSULE.get());
            if (occupancy.matches(capsule)) {
                helper.fail("An empty capsule selected the occupied texture");
                return;
            }

            final var villager = villagerWithTrade(helper);
            // fill changes the same stack in place, so the same capsule object is checked again
            // after each state change.
            VillagerSnapshot.fill(capsule, VillagerSnapshot.capture(villager, helper.getLevel()));
            if (!occupancy.matches(capsule)) {
                helper.fail("A filled capsule selected the empty texture");
                return;
            }

            // Emptying must also clear whatever the predicate looks at, not just the villager
            // data.
            VillagerSnapshot.empty(capsule);
            if (occupancy.matches(capsule)) {
                helper.fail("An emptied capsule kept the occupied texture");
                return;
            }
            helper.succeed();
        } catch (final IOException exception) {
            helper.fail("Could not read the capsule item definition: " + exception.getMessage());
        }
    }

    /**
     * Puts a villager into a booth, saves the booth entity, loads the tag into a new entity, and
     * checks that exactly one villager can be taken out with its state intact.
     */
    public static void testBoothPersistence(final @NotNull GameTestHelper helper) {
        final var position = new BlockPos(3, 2, 3);
        helper.setBlock(position, CompactVillagers.TRADING_BOOTH.get());
        // The cast relies on the booth block creating a TradingBoothBlockEntity when it is placed.
        final var booth = (TradingBoothBlockEntity) helper.getLevel()
                .getBlockEntity(helper.absolutePos(position));

        final var villager = villagerWithTrade(helper);
        final var capsule = VillagerSnapshot.filledItem(
                VillagerSnapshot.capture(villager, helper.getLevel())
        );
        villager.discard();

        // insert must report success, leave the capsule empty and leave the booth holding the
        // villager, which together mean the villager moved exactly once.
        if (!booth.insert(capsule) || VillagerSnapshot.isFilled(capsule) || !booth.hasVillager()) {
            helper.fail("Booth insertion did not move the villager exactly once");
            return;
        }

        // The saved tag is loaded into a fresh entity at the same position and state, and setLevel
        // attaches it to the test level before any extraction is tried.
        final var saved = booth.saveWithoutMetadata(helper.getLevel().registryAccess());
        final var loaded = new TradingBoothBlockEntity(
                helper.absolutePos(position),
                helper.getLevel().getBlockState(helper.absolutePos(position))
        );
        loaded.loadCustomOnly(TagValueInput.create(
                ProblemReporter.DISCARDING,
                helper.getLevel().registryAccess(),
                saved
        ));
        loaded.setLevel(helper.getLevel());
        // The order matters: the loaded booth holds a villager, extraction into the emptied
        // capsule succeeds, the booth is then empty, and a second extraction into a new capsule
        // must fail.
        if (!loaded.hasVillager() || !loaded.extract(capsule) || loaded.hasVillager()
                || loaded.extract(new ItemStack(CompactVillagers.VILLAGER_CAPSULE.get()))) {
            helper.fail("Saved booth did not retain one extractable villager");
            return;
        }

        // Restores from the capsule filled by extraction and compares with the fixture values: 25
        // XP, one offer, one use.
        final var released = VillagerSnapshot.restore(VillagerSnapshot.data(capsule), helper.getLevel());
        if (released == null || released.getVillagerXp() != 25 || released.getOffers().size() != 1
                || released.getOffers().getFirst().getUses() != 1) {
            helper.fail("Booth state: " + (released == null
                    ? "null"
                    : "xp=" + released.getVillagerXp() + " offers=" + released.getOffers().size()));
            return;
        }

        helper.succeed();
    }

    /**
     * Replacing a filled booth with air must drop one filled capsule as an item entity and leave
     * the old booth entity reporting no villager.
     */
    public static void testBoothRemovalReturnsVillager(final @NotNull GameTestHelper helper) {
        final var position = new BlockPos(3, 2, 3);
        helper.setBlock(position, CompactVillagers.TRADING_BOOTH.get());
        final var booth = (TradingBoothBlockEntity) helper.getLevel()
                .getBlockEntity(helper.absolutePos(position));
        final var villager = villagerWithTrade(helper);
        final var capsule = VillagerSnapshot.filledItem(VillagerSnapshot.capture(villager, helper.getLevel()));
        villager.discard();
        // The insert result is not checked here; testBoothPersistence covers insertion.
        booth.insert(capsule);

        helper.setBlock(position, Blocks.AIR);
        // The filter counts only item entities holding a filled capsule, so any other dropped
        // items are ignored.
        final var spawned = helper.getLevel().getEntitiesOfClass(
                ItemEntity.class,
                new AABB(helper.absolutePos(position)).inflate(2),
                item -> VillagerSnapshot.isFilled(item.getItem())
        );
        if (spawned.size() != 1 || booth.hasVillager()) {
            helper.fail("Breaking a booth did not return exactly one villager capsule");
            return;
        }

        helper.succeed();
    }

    /**
     * Opens the booth's trade menu with an empty hand, completes one trade, and checks that the
     * booth locks the villager during the session and saves the trade's effects.
     */
    public static void testBoothOpensTradeMenu(final @NotNull GameTestHelper helper) {
        final var position = new BlockPos(3, 2, 3);
        helper.setBlock(position, CompactVillagers.TRADING_BOOTH.get());
        final var booth = (TradingBoothBlockEntity) helper.getLevel()
                .getBlockEntity(helper.absolutePos(position));

        final var villager = villagerWithTrade(helper);
        // Gives the villager a profession from the registry; the final check expects more than one
        // offer after the level-up, which needs a profession that can add trades.
        villager.setVillagerData(villager.getVillagerData().withProfession(
                helper.getLevel().registryAccess()
                        .lookupOrThrow(Registries.VILLAGER_PROFESSION)
                        .getOrThrow(VillagerProfession.FARMER)
        ));
        villager.getOffers().clear();
        // The offer pays 2 XP per trade (fourth argument), so one trade takes the villager from 9
        // XP to 11 and crosses into level 2.
        final var offer = new MerchantOffer(new ItemCost(Items.EMERALD), new ItemStack(Items.BREAD), 8, 2, 0.05F);
        offer.increaseUses();
        villager.getOffers().add(offer);
        villager.setVillagerXp(9);
        final var capsule = VillagerSnapshot.filledItem(VillagerSnapshot.capture(villager, helper.getLevel()));
        villager.discard();
        booth.insert(capsule);

        // A ServerPlayer built directly, using a mock player's profile, with a
        // ServerGamePacketListenerImpl on a new serverbound Connection assigned as its connection.
        final var player = new ServerPlayer(
                helper.getLevel().getServer(),
                helper.getLevel(),
                helper.makeMockServerPlayer(GameType.SURVIVAL).getGameProfile(),
                ClientInformation.createDefault()
        );
        player.connection = new ServerGamePacketListenerImpl(
                helper.getLevel().getServer(),
                new Connection(PacketFlow.SERVERBOUND),
                player,
                CommonListenerCookie.createInitial(player.getGameProfile(), false)
        );
        // The player stands on the block next to the booth so that stillValid can pass its
        // distance check.
        player.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(3, 2, 4))));
        final var hit = new BlockHitResult(
                Vec3.atCenterOf(helper.absolutePos(position)),
                Direction.UP,
                helper.absolutePos(position),
                false
        );
        // An empty-hand use on the booth's top face, sent through the game mode as a right-click
        // would be.
        player.gameMode.useItemOn(player, helper.getLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);

        if (!(player.containerMenu instanceof MerchantMenu menu) || menu.getOffers().size() != 1) {
            helper.fail("Trading booth did not open the villager's offers");
            return;
        }
        // While the menu is open the villager must be locked, so extraction into the capsule has
        // to fail.
        if (!menu.stillValid(player) || booth.extract(capsule)) {
            helper.fail("Trading session was invalid or allowed villager extraction");
            return;
        }

        // In a merchant menu slot 0 takes payment and slot 2 shows the result; putting an emerald
        // in slot 0 makes the menu select the bread offer.
        menu.getSlot(0).set(new ItemStack(Items.EMERALD));
        final var result = menu.getSlot(2).getItem();
        if (!result.is(Items.BREAD)) {
            helper.fail("Trading booth did not show the offered item");
            return;
        }

        // A pickup click on the result slot performs the trade, putting bread on the cursor and
        // taking the emerald from slot 0.
        menu.clicked(2, 0, ContainerInput.PICKUP, player);
        if (!menu.getCarried().is(Items.BREAD) || !menu.getSlot(0).getItem().isEmpty()) {
            helper.fail("Trade did not take payment and deliver the result");
            return;
        }

        // Closing the container ends the session, after which extraction is expected to succeed.
        player.closeContainer();
        if (!booth.extract(capsule)) {
            helper.fail("The villager stayed locked after the trade menu closed");
            return;
        }
        final var traded = VillagerSnapshot.restore(VillagerSnapshot.data(capsule), helper.getLevel());
        // Expected values after one trade: uses 1 becomes 2, XP 9 + 2 = 11, level 2, and more than
        // one offer.
        if (traded == null || traded.getOffers().getFirst().getUses() != 2
                || traded.getVillagerXp() != 11
                || traded.getVillagerData().level() != 2
                || traded.getOffers().size() <= 1) {
            helper.fail("A completed trade was not saved in the booth");
            return;
        }

        helper.succeed();
    }

    /**
     * Checks that an exhausted offer is not restocked on insertion or on the first tick, nor
     * before 12,000 ticks, and is restocked at exactly 12,000.
     */
    public static void testBoothRestocks(final @NotNull GameTestHelper helper) {
        final var position = new BlockPos(3, 2, 3);
        helper.setBlock(position, CompactVillagers.TRADING_BOOTH.get());
        final var booth = (TradingBoothBlockEntity) helper.getLevel()
                .getBlockEntity(helper.absolutePos(position));

        final var villager = villagerWithTrade(helper);
        // The fixture offer is marked out of stock before capture, so the booth starts with an
        // exhausted trade.
        villager.getOffers().getFirst().setToOutOfStock();
        final var capsule = VillagerSnapshot.filledItem(VillagerSnapshot.capture(villager, helper.getLevel()));
        villager.discard();
        booth.insert(capsule);
        // One manual server tick right after insertion must still leave the offer exhausted.
        TradingBoothBlockEntity.serverTick(
                helper.getLevel(),
                helper.absolutePos(position),
                helper.getLevel().getBlockState(helper.absolutePos(position)),
                booth
        );
        booth.extract(capsule);
        final var afterInsert = VillagerSnapshot.restore(VillagerSnapshot.data(capsule), helper.getLevel());
        if (afterInsert == null || !afterInsert.getOffers().getFirst().isOutOfStock()) {
            helper.fail("Moving a villager into a booth restocked it immediately");
            return;
        }

        booth.insert(capsule);
        // The time passed is the current game time plus 11,999, one tick short of 12,000, so the
        // offer must stay out of stock.
        booth.restockIfDue(helper.getLevel(), helper.getLevel().getGameTime() + 11_999L);
        booth.extract(capsule);
        if (!VillagerSnapshot.restore(VillagerSnapshot.data(capsule), helper.getLevel())
                .getOffers().getFirst().isOutOfStock()) {
            helper.fail("Restocked before a full half day elapsed");
            return;
        }

        booth.insert(capsule);
        // Passing the current time plus exactly 12,000 must restock the offer.
        booth.restockIfDue(helper.getLevel(), helper.getLevel().getGameTime() + 12_000L);
        booth.extract(capsule);
        final var restored = VillagerSnapshot.restore(VillagerSnapshot.data(capsule), helper.getLevel());
        if (restored == null || restored.getOffers().getFirst().isOutOfStock()) {
            helper.fail("Trading booth did not restock an exhausted offer in the next window");
            return;
        }

        helper.succeed();
    }

    /**
     * Spawns a villager at relative (1,2,1) without free will, sets 25 XP and adds one offer of an
     * emerald for bread with 8 max uses, 2 XP per trade and a 0.05 price multiplier, used once.
     */
    private static @NotNull Villager villagerWithTrade(final @NotNull GameTestHelper helper) {
        final var villager = helper.spawnWithNoFreeWill(EntityTypes.VILLAGER, new BlockPos(1, 2, 1));
        villager.setVillagerXp(25);
        final var offer = new MerchantOffer(
                new ItemCost(Items.EMERALD),
                new ItemStack(Items.BREAD),
                8,
                2,
                0.05F
        );
        // One prior use makes a lost or reset use count visible after a round trip, since a reset
        // offer would show 0.
        offer.increaseUses();
        villager.getOffers().add(offer);
        return villager;
    }

    /**
     * Releases a villager through the game mode onto several ground blocks, checking each time
     * that it lands on top of the block's collision shape, then checks release onto dirt covered
     * by short grass.
     */
    public static void testCapsuleGroundSurfaces(final @NotNull GameTestHelper helper) {
        final var ground = new BlockPos(4, 1, 4);
        final var supports = List.of(
                Blocks.DIRT.defaultBlockState(),
                Blocks.GRASS_BLOCK.defaultBlockState(),
                Blocks.DIRT_PATH.defaultBlockState(),
                Blocks.OAK_SLAB.defaultBlockState(),
                Blocks.OAK_STAIRS.defaultBlockState()
        );
        final var player = helper.makeMockServerPlayer(GameType.SURVIVAL);

        for (final var state : supports) {
            helper.setBlock(ground, state);
            // The space above is cleared each pass so that every surface is tested with open air
            // above it.
            helper.setBlock(ground.above(), Blocks.AIR);
            final var villager = villagerWithTrade(helper);
            final var capsule = VillagerSnapshot.filledItem(
                    VillagerSnapshot.capture(villager, helper.getLevel())
            );
            villager.discard();
            player.setItemInHand(InteractionHand.MAIN_HAND, capsule);

            final var hit = new BlockHitResult(
                    Vec3.atCenterOf(helper.absolutePos(ground)),
                    Direction.UP,
                    helper.absolutePos(ground),
                    false
            );
            // Unlike the round-trip test, this goes through the game mode's useItemOn, so the full
            // block-use path runs.
            player.gameMode.useItemOn(player, helper.getLevel(), capsule, InteractionHand.MAIN_HAND, hit);

            final var spawnArea = new AABB(helper.absolutePos(ground)).inflate(2);
            final var spawned = helper.getLevel().getEntitiesOfClass(Villager.class, spawnArea);
            // Expected Y is the ground's world Y plus the top of its collision shape, for example
            // Y + 0.5 for a default bottom oak slab and Y + 1.0 for dirt or a grass block.
            final var expectedSpawnHeight = helper.absolutePos(ground).getY()
                    + state.getCollisionShape(helper.getLevel(), helper.absolutePos(ground)).max(Direction.Axis.Y);
            if (VillagerSnapshot.isFilled(capsule) || spawned.size() != 1
                    || Math.abs(spawned.getFirst().getY() - expectedSpawnHeight) > 0.0001) {
                helper.fail("Could not release a villager onto " + state);
                return;
            }
            // The released villager is removed so the next surface's count only sees its own
            // release.
            spawned.getFirst().discard();
        }

        helper.setBlock(ground, Blocks.DIRT);
        helper.setBlock(ground.above(), Blocks.SHORT_GRASS);
        final var villager = villagerWithTrade(helper);
        final var capsule = VillagerSnapshot.filledItem(VillagerSnapshot.capture(villager, helper.getLevel()));
        villager.discard();
        player.setItemInHand(InteractionHand.MAIN_HAND, capsule);
        // The hit targets the short grass block itself, not the dirt below, and release must still
        // succeed.
        final var grassHit = new BlockHitResult(
                Vec3.atCenterOf(helper.absolutePos(ground.above())),
                Direction.UP,
                helper.absolutePos(ground.above()),
                false
        );
        player.gameMode.useItemOn(player, helper.getLevel(), capsule, InteractionHand.MAIN_HAND, grassHit);
        // Counts villagers within two blocks of the dirt, so a villager released on top of the
        // dirt inside the grass space is found.
        final var spawned = helper.getLevel().getEntitiesOfClass(Villager.class, new AABB(helper.absolutePos(ground)).inflate(2));
        if (VillagerSnapshot.isFilled(capsule) || spawned.size() != 1) {
            helper.fail("Grass covering the ground blocked release");
            return;
        }

        helper.succeed();
    }
}
