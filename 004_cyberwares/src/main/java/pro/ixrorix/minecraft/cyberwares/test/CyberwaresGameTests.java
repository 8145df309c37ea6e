/*
 * Game tests for the cyberware implants, run through the game-test framework. Each test builds a
 * mock player with a capturing connection, sets fields on the CyberState that CyberData.state
 * returns for that player, and then drives the feature. It does this through CyberMenu buttons,
 * CyberRuntime.tick and jumpInput, real damage calls or codec round trips. The shared helpers
 * place the player at relative block (2,2,2) and the station at (2,2,3), so the station is always
 * in reach unless a test moves the player. Every expectation goes through check, which calls
 * helper.fail on the first false condition. A test calls helper.succeed only after all of its
 * checks.
 */
package pro.ixrorix.minecraft.cyberwares.test;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.cyberwares.CyberData;
import pro.ixrorix.minecraft.cyberwares.CyberMenu;
import pro.ixrorix.minecraft.cyberwares.CyberRuntime;
import pro.ixrorix.minecraft.cyberwares.CyberState;
import pro.ixrorix.minecraft.cyberwares.Cyberwares;
import pro.ixrorix.minecraft.cyberwares.Implant;

/**
 * Holds only static test methods, so the private constructor below keeps it from being
 * instantiated.
 */
public final class CyberwaresGameTests {

    private CyberwaresGameTests() {
    }

    /**
     * Most tests need a plain survival player. This overload fixes the game mode and discards
     * every outgoing packet.
     */
    private static ServerPlayer player(GameTestHelper helper) {
        return player(helper, GameType.SURVIVAL);
    }

    /**
     * Passes a consumer that does nothing, for tests that never inspect the packets sent to the
     * client.
     */
    private static ServerPlayer player(GameTestHelper helper, GameType gameType) {
        return player(helper, gameType, ignored -> {
        });
    }

    /**
     * Builds a mock server player and swaps in a game packet listener, so that the runtime can
     * send packets without a real client. The consumer receives each packet the server sends, and
     * the radar test uses this to look for particle packets. The player is placed at the center of
     * relative block (2,2,2), which the station and wall helpers depend on.
     */
    private static ServerPlayer player(GameTestHelper helper, GameType gameType, Consumer<Packet<?>> sent) {
        ServerPlayer player = helper.makeMockServerPlayer(gameType);
        // An anonymous subclass of the real listener keeps the normal send path and adds the hooks
        // below. The cookie comes from the mock player's own profile.
        player.connection = new ServerGamePacketListenerImpl(helper.getLevel().getServer(), new Connection(PacketFlow.SERVERBOUND), player, CommonListenerCookie.createInitial(player.getGameProfile(), false)) {
            // Always reports the client as loaded.
            public boolean hasClientLoaded() {
                return true;
            }

            @Override
            public void send(@NotNull Packet<?> packet) {
                // The consumer sees the packet first, and then the normal send path still runs, so
                // recording a packet does not change what the server does.
                sent.accept(packet);
                super.send(packet);
            }
        };
        player.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 2, 2))));
        return player;
    }

    /**
     * Places the station block one block from the player's default position and opens a CyberMenu
     * tied to that block's absolute position. Tests use the first argument 1 with a position as
     * the station; they build 2 with a null position where they mean the body viewer.
     */
    private static CyberMenu station(GameTestHelper helper, ServerPlayer player) {
        BlockPos pos = new BlockPos(2, 2, 3);
        helper.setBlock(pos, Cyberwares.STATION.get());
        return new CyberMenu(1, player.getInventory(), helper.absolutePos(pos));
    }

    /**
     * Turns a failed expectation into helper.fail with the given message. A true condition does
     * nothing, so checks can be chained freely.
     */
    private static void check(GameTestHelper helper, boolean condition, String message) {
        if (!condition) {
            helper.fail(message);
        }
    }

    /**
     * Station buttons are encoded as ordinal * 3 for crafting, +1 for installing and +2 for
     * removing. For example, an implant with ordinal 2 uses buttons 6, 7 and 8. The menu has no
     * slots, so every action must go through clickMenuButton and the inventory count helper.
     */
    public static void testCyberStationTransactions(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberMenu menu = station(helper, player);
        check(helper, menu.slots.isEmpty(), "Station still exposes inventory slots");
        check(helper, menu.quickMoveStack(player, 0).isEmpty(), "Slotless menu allowed quick move");

        // Walks every implant through craft, install and remove. This way a new implant with a
        // broken recipe or slot is caught without writing a new test.
        for (Implant implant : Implant.values()) {
            // The inventory is cleared on each pass, so the count checks see only this implant's
            // materials and outputs.
            player.getInventory().clearContent();
            for (Implant.Material material : implant.materials) {
                player.getInventory().add(new ItemStack(material.item(), material.amount()));
            }
            // A survival player has exactly the recipe amounts. Success must then leave one
            // implant item and zero of each material.
            check(helper, menu.clickMenuButton(player, implant.ordinal() * 3), "Survival crafting failed");
            check(helper, menu.count(implant.item()) == 1, "Crafting did not produce exactly one implant");
            for (Implant.Material material : implant.materials) {
                check(helper, menu.count(material.item()) == 0, "Crafting did not consume the recipe");
            }
            check(helper, menu.clickMenuButton(player, implant.ordinal() * 3 + 1), "Installation failed");
            check(helper, CyberData.state(player).has(implant) && menu.count(implant.item()) == 0, "Installation did not consume its item");
            // Reinforced tendons and shock absorbers compete for the same body slot. With tendons
            // installed, installing shock absorbers through the plain install button must be
            // refused.
            if (implant == Implant.REINFORCED_TENDONS) {
                player.getInventory().add(new ItemStack(Implant.SHOCK_ABSORBERS.item()));
                check(helper, !menu.clickMenuButton(player, Implant.SHOCK_ABSORBERS.ordinal() * 3 + 1), "Both leg implants were installed");
            }
            // Removal must clear the installed bit and put the item back. The next loop pass then
            // starts from an empty body for the next implant.
            check(helper, menu.clickMenuButton(player, implant.ordinal() * 3 + 2), "Removal failed");
            check(helper, !CyberData.state(player).has(implant) && menu.count(implant.item()) == 1, "Removal did not return the implant");
        }

        // The next block tests replacement, which swaps an installed implant for another in the
        // same slot. It starts with tendons installed.
        player.getInventory().clearContent();
        player.getInventory().add(new ItemStack(Implant.REINFORCED_TENDONS.item()));
        check(helper, menu.clickMenuButton(player, Implant.REINFORCED_TENDONS.ordinal() * 3 + 1), "Replacement setup failed");
        // Every main inventory slot (0 to 35) gets a full stack of stone. The only room for a
        // returned item then comes from whatever the replacement consumes.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        // Slot 0 holds two shock absorbers. Consuming one leaves a stack of one, so slot 0 cannot
        // take the returned tendons, and the replacement has to fail.
        player.getInventory().setItem(0, new ItemStack(Implant.SHOCK_ABSORBERS.item(), 2));
        // replacementAction takes the implant to install first and the installed one second. The
        // checks below expect shock absorbers to go in and tendons to come out.
        int replaceLegs = CyberMenu.replacementAction(Implant.SHOCK_ABSORBERS, Implant.REINFORCED_TENDONS);
        check(helper, !menu.clickMenuButton(player, replaceLegs), "Full inventory accepted a replacement without return space");
        // A refused replacement must be all-or-nothing: tendons are still installed and both shock
        // absorber items are still in slot 0.
        check(helper, CyberData.state(player).has(Implant.REINFORCED_TENDONS)
                && menu.count(Implant.SHOCK_ABSORBERS.item()) == 2, "Failed replacement changed inventory or installation");
        // With a count of one, consuming the item empties slot 0. The returned tendons can then go
        // into that same slot, so the action succeeds.
        player.getInventory().getItem(0).setCount(1);
        check(helper, menu.clickMenuButton(player, replaceLegs), "Replacement failed to reuse the consumed item's slot");
        check(helper, CyberData.state(player).has(Implant.SHOCK_ABSORBERS)
                && !CyberData.state(player).has(Implant.REINFORCED_TENDONS)
                && menu.count(Implant.REINFORCED_TENDONS.item()) == 1
                && menu.count(Implant.SHOCK_ABSORBERS.item()) == 0, "Replacement did not exchange exactly one implant");
        // Tendons are no longer installed, so repeating the same action has nothing to replace and
        // must be refused.
        check(helper, !menu.clickMenuButton(player, replaceLegs), "Stale replacement confirmation was accepted");
        // Threat optics sit in a different body slot from shock absorbers, so this pair is not a
        // valid replacement.
        check(helper, !menu.clickMenuButton(player,
                CyberMenu.replacementAction(Implant.THREAT_OPTICS, Implant.SHOCK_ABSORBERS)), "Replacement crossed body slots");
        check(helper, !menu.clickMenuButton(player,
                CyberMenu.replacementAction(Implant.SHOCK_ABSORBERS, Implant.SHOCK_ABSORBERS)), "Replacement accepted the same implant");
        // Slot 0 is emptied, so the player has no tendons item to install. The swap must fail and
        // leave shock absorbers in place.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        check(helper, !menu.clickMenuButton(player,
                CyberMenu.replacementAction(Implant.REINFORCED_TENDONS, Implant.SHOCK_ABSORBERS)), "Replacement accepted a missing item");
        check(helper, CyberData.state(player).has(Implant.SHOCK_ABSORBERS), "Missing replacement lost the old implant");
        // A menu built with 2 and no position stands for the body viewer. The same replacement
        // code must be refused there, even though it works at the station.
        check(helper, !new CyberMenu(2, player.getInventory(), null).clickMenuButton(player, replaceLegs), "Body viewer allowed replacement");

        // Night optics are installed directly and switched on, with energy well above any cost.
        // Replacing them with threat optics must switch night vision off, clear ownership of the
        // effect and the effect itself, and return the night optics item.
        player.getInventory().clearContent();
        CyberData.state(player).installed = Implant.NIGHT_OPTICS.bit();
        CyberData.state(player).energy = 1_000;
        check(helper, CyberRuntime.toggleNight(player), "Night replacement setup failed");
        player.getInventory().add(new ItemStack(Implant.THREAT_OPTICS.item()));
        check(helper, menu.clickMenuButton(player,
                CyberMenu.replacementAction(Implant.THREAT_OPTICS, Implant.NIGHT_OPTICS)), "Optics replacement failed");
        check(helper, !CyberData.state(player).nightEnabled
                && !CyberData.state(player).ownsNightVision
                && !player.hasEffect(MobEffects.NIGHT_VISION)
                && CyberData.state(player).has(Implant.THREAT_OPTICS)
                && menu.count(Implant.NIGHT_OPTICS.item()) == 1,
                "Replacement left night vision active or lost the previous optics");
        helper.succeed();
    }

    /**
     * Checks that the station refuses actions that should not be possible: missing ingredients,
     * out-of-range buttons, other players, full inventories, the body viewer, distance and a
     * removed station block.
     */
    public static void testCyberStationAuthority(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberMenu menu = station(helper, player);
        // Button 0 crafts the implant with ordinal 0. An empty survival inventory has no
        // ingredients.
        check(helper, !menu.clickMenuButton(player, 0), "Crafting accepted missing ingredients");
        // -1 and values().length * 3 lie just outside the valid button range, which runs from 0 to
        // values().length * 3 - 1.
        check(helper, !menu.clickMenuButton(player, -1) && !menu.clickMenuButton(player, Implant.values().length * 3), "Malformed action was accepted");
        // A second mock player presses a button on a menu opened for the first one, and the menu
        // must refuse it.
        check(helper, !menu.clickMenuButton(player(helper), 0), "Another player controlled the menu");

        // A creative player gets a fresh station menu. Buttons 0 and 1 must craft and install the
        // ordinal-0 implant with no materials at all. The later check expects that implant to be
        // REINFORCED_TENDONS.
        player = player(helper, GameType.CREATIVE);
        menu = station(helper, player);
        check(helper, menu.clickMenuButton(player, 0) && menu.clickMenuButton(player, 1), "Creative crafting or installation failed");
        // With all 36 slots full, crafting (button 0) has nowhere to put its output and removal
        // (button 2) has nowhere to return the item. Both must fail, and the installed implant
        // must survive.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        check(helper, !menu.clickMenuButton(player, 0) && !menu.clickMenuButton(player, 2), "Full inventory accepted output");
        check(helper, CyberData.state(player).has(Implant.REINFORCED_TENDONS), "Failed removal lost the implant");

        player.getInventory().clearContent();
        // The body viewer must expose no slots and must refuse the removal button.
        CyberMenu body = new CyberMenu(2, player.getInventory(), null);
        check(helper, body.slots.isEmpty(), "Body viewer still exposes inventory slots");
        check(helper, !body.clickMenuButton(player, 2), "Body viewer allowed equipment changes");

        // Moving the player ten blocks away must make stillValid false, and button actions must be
        // refused as well, not only the menu closing.
        player.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(12, 2, 2))));
        check(helper, !menu.stillValid(player) && !menu.clickMenuButton(player, 2), "Distant station remained usable");
        player.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 2, 2))));
        // The player is back in range, but the station block is now air. Actions must still be
        // refused, so the menu must check the block as well as the distance.
        helper.setBlock(new BlockPos(2, 2, 3), Blocks.AIR);
        check(helper, !menu.clickMenuButton(player, 2), "Broken station remained usable");
        helper.succeed();
    }

    /**
     * Covers the fall reserve in spend, the menu's first snapshot, codec round trips, the recharge
     * rates per tick and the energy-flow counters.
     */
    public static void testCyberEnergyPersistence(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.SHOCK_ABSORBERS.bit() | Implant.ARTIFICIAL_LUNGS.bit();
        s.energy = 510;
        s.air = 123;

        // With shock absorbers installed, spend with true may not dip into the 500 reserve. From
        // 510, a spend of 10 leaves 500, and a further 1 is refused. With false, the same reserve
        // can be spent down to 0, and nothing beyond that.
        check(helper, s.spend(10, true) && !s.spend(1, true) && s.energy == 500, "Automatic ability consumed the fall reserve");
        check(helper, s.spend(500, false) && !s.spend(1, false), "Battery overspent");
        s.energy = 237;
        s.jumped = true;
        // The menu is built right after energy is set to 237. It must report that value and the
        // installed bits straight away, without waiting for a sync tick.
        CyberMenu initial = new CyberMenu(2, player.getInventory(), null);
        check(helper, initial.energy() == 237 && initial.installed() == s.installed, "Opening menu sent synthetic zero reserves before its first update");
        // CyberData is encoded to JSON, decoded and encoded again. Equal JSON proves the implants
        // and reserves survive a reload.
        JsonElement encoded = CyberData.CODEC.encodeStart(JsonOps.INSTANCE, CyberData.data(player)).getOrThrow();
        CyberData restored = CyberData.CODEC.parse(JsonOps.INSTANCE, encoded).getOrThrow();
        check(helper, encoded.equals(CyberData.CODEC.encodeStart(JsonOps.INSTANCE, restored).getOrThrow()), "Saved implants or reserves changed on reload");
        // A CyberState round trip must keep air, energy and installed, and must drop the transient
        // jumped flag.
        CyberState copy = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, s).getOrThrow()).getOrThrow();
        check(helper, copy.air == 123 && copy.energy == 237 && copy.installed == s.installed && !copy.jumped, "Durable state or transient jump state was lost");
        // resetMovement is the respawn path. It may clear movement state but must leave air,
        // energy and implants unchanged.
        CyberRuntime.resetMovement(s);
        check(helper, s.air == 123 && s.energy == 237 && s.installed == copy.installed, "Respawn reset durable implants");

        // The recharge per tick depends on the situation. With the station menu open and the
        // player on the ground, 237 becomes 249 (+12). With the inventory menu open, it adds 4
        // (253). In the air it still adds 4 (257).
        player.setOnGround(true);
        player.containerMenu = station(helper, player);
        CyberRuntime.tick(player);
        check(helper, s.energy == 249, "Nearby open station did not charge at 12/s");
        player.containerMenu = player.inventoryMenu;
        CyberRuntime.tick(player);
        check(helper, s.energy == 253, "Ground charging did not return to 4/s");
        player.setOnGround(false);
        CyberRuntime.tick(player);
        check(helper, s.energy == 257, "Airborne recharge stopped");
        // Water is placed at (1,2,1) and the player snaps there. baseTick refreshes the vanilla
        // in-water state before the runtime tick reads it. Recharge must still be +4.
        helper.setBlock(new BlockPos(1, 2, 1), Blocks.WATER);
        player.snapTo(Vec3.atCenterOf(helper.absolutePos(new BlockPos(1, 2, 1))));
        player.baseTick();
        int underwaterEnergy = s.energy;
        CyberRuntime.tick(player);
        check(helper, s.energy == underwaterEnergy + 4, "Underwater recharge stopped");

        // A fresh state is used to test the flow counters on their own. After spending 300 and
        // recharging 4, consumption reads 300 and regeneration reads 80, so use and recovery are
        // reported separately rather than netted.
        CyberState flow = new CyberState(1_000, 0, 0);
        check(helper, flow.spend(300, false), "Flow setup failed");
        flow.recharge(4);
        check(helper, flow.consumption == 300 && flow.regeneration == 80, "Gross energy flow hid simultaneous use and recovery");
        // After twenty advanceEnergyFlow calls, the 300 consumption has expired to 0. Regeneration
        // stays at the last reported rate.
        for (int i = 0; i < 20; i++) {
            flow.advanceEnergyFlow();
        }
        check(helper, flow.consumption == 0 && flow.regeneration == 80, "Consumption did not expire or recharge capacity changed");
        // At 2000 the battery does not rise. recharge(4) must still report 80, and recharge(12)
        // must report 240 at once. The reported rate is 20 times the argument.
        flow.energy = 2_000;
        flow.recharge(4);
        check(helper, flow.energy == 2_000 && flow.regeneration == 80, "Full battery hid available recharge");
        flow.recharge(12);
        check(helper, flow.regeneration == 240, "Station recharge rate was not reported immediately");
        helper.succeed();
    }

    /**
     * Energy starts at the 2000 the state gives a new player. The extra jump is accepted only when
     * the player is airborne, the jump is a fresh press after a release, and at least 300 energy
     * is available.
     */
    public static void testCyberJumpValidation(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.REINFORCED_TENDONS.bit();

        player.setOnGround(true);
        // A release followed by a press while on the ground is an ordinary jump and must not spend
        // energy.
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 2_000, "A grounded packet spent jump energy");

        player.setOnGround(false);
        // airborneTicks is set to 2 to make the player count as in the air. The previous input was
        // already a press, so this press is a held key and grants nothing.
        s.airborneTicks = 2;
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 2_000, "Held jump produced an extra jump");
        // Release and then press: the jump costs 300 (2000 to 1700), sets jumped and sets the
        // vertical velocity to exactly 0.48.
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 1_700 && s.jumped && player.getDeltaMovement().y == 0.48D, "Valid double jump did not apply");
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 1_700, "Repeated packets granted a third jump");

        // One tick on the ground is used here to make a new jump possible. Energy is then set to
        // 299, one below the jump cost.
        player.setOnGround(true);
        CyberRuntime.tick(player);
        player.setOnGround(false);
        s.airborneTicks = 2;
        s.energy = 299;
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 299 && !s.jumped, "Insufficient energy granted a jump");
        helper.succeed();
    }

    /**
     * With shock absorbers, a full 500 charge cancels a 100-point fall. Health stays at 20 and all
     * 500 energy is spent.
     */
    public static void testCyberFallProtection(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.SHOCK_ABSORBERS.bit();
        s.energy = 500;
        player.hurtServer(helper.getLevel(), player.damageSources().fall(), 100);
        check(helper, player.isAlive() && player.getHealth() == 20 && s.energy == 0, "Charged shield did not cancel lethal fall damage");

        // At 499 there is no partial protection. absorbFall returns false without touching energy,
        // and the same fall then kills the player.
        s.energy = 499;
        check(helper, !CyberRuntime.absorbFall(player) && s.energy == 499, "Shield granted partial protection");
        player.hurtServer(helper.getLevel(), player.damageSources().fall(), 100);
        check(helper, !player.isAlive(), "Uncharged shield cancelled a lethal fall");
        helper.succeed();
    }

    /**
     * The loot is placed three blocks along x and can be picked up at once. Each stage makes a
     * single runtime tick, and energy starts at the full 2000.
     */
    public static void testCyberMagnetSafety(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.MAGNETIC_GRIP.bit();
        player.tickCount = 5;
        player.setOnGround(false);
        ItemEntity loot = new ItemEntity(helper.getLevel(), player.getX() + 3, player.getY(), player.getZ(), new ItemStack(Items.DIAMOND));
        loot.setNoPickUpDelay();
        helper.getLevel().addFreshEntity(loot);

        // With every main slot full of stone, the magnet must not spend energy on loot that could
        // not be picked up.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        CyberRuntime.tick(player);
        check(helper, s.energy == 2_000, "Full inventory spent magnet energy");

        player.getInventory().clearContent();
        // A stone column at relative x 3, from y 2 to 6, stands between the player at 2.5 and the
        // loot at 5.5. A blocked line of sight must cost nothing.
        for (int y = 2; y <= 6; y++) {
            helper.setBlock(new BlockPos(3, y, 2), Blocks.STONE);
        }
        CyberRuntime.tick(player);
        check(helper, s.energy == 2_000, "Magnet pulled loot through a wall");

        // Opening the two lowest wall blocks clears the view. The tick must then cost 10 net (2000
        // to 1990) and give the loot a negative x velocity, toward the player.
        helper.setBlock(new BlockPos(3, 2, 2), Blocks.AIR);
        helper.setBlock(new BlockPos(3, 3, 2), Blocks.AIR);
        CyberRuntime.tick(player);
        check(helper, s.energy == 1_990 && loot.getDeltaMovement().x < 0, "Visible loot was not pulled for 0.5 energy");
        loot.discard();
        helper.succeed();
    }

    /**
     * Packets are collected so the radar's particle markers can be checked later. The player
     * starts inside a three-block water column.
     */
    public static void testCyberLungsAndRadar(@NotNull GameTestHelper helper) {
        ArrayList<Packet<?>> packets = new ArrayList<>();
        ServerPlayer player = player(helper, GameType.SURVIVAL, packets::add);
        CyberState s = CyberData.state(player);
        s.installed = Implant.ARTIFICIAL_LUNGS.bit();
        s.air = 100;
        s.energy = 1_000;
        player.setOnGround(false);
        helper.setBlock(new BlockPos(2, 2, 2), Blocks.WATER);
        helper.setBlock(new BlockPos(2, 3, 2), Blocks.WATER);
        helper.setBlock(new BlockPos(2, 4, 2), Blocks.WATER);
        // Two baseTick calls update the vanilla underwater state. Air supply is then forced to 0
        // so the lungs have to step in. The tick moves one unit from the reserve (100 to 99) into
        // the supply (0 to 1), and energy ends at 1003.
        player.baseTick();
        player.baseTick();
        player.setAirSupply(0);
        CyberRuntime.tick(player);
        check(helper, s.air == 99 && s.energy == 1_003 && player.getAirSupply() == 1,
                "Lungs did not extend depleted air: air=" + s.air
                        + " energy=" + s.energy
                        + " supply=" + player.getAirSupply()
                        + " underwater=" + player.isUnderWater()
                        + " eyeY=" + player.getEyeY());

        // Shock absorbers are added with energy at 496, below the 500 reserve. The lungs must
        // leave the air reserve at 99, and the tick's recharge lifts energy to 500.
        s.installed |= Implant.SHOCK_ABSORBERS.bit();
        s.energy = 496;
        player.setAirSupply(0);
        CyberRuntime.tick(player);
        check(helper, s.air == 99 && s.energy == 500, "Lungs consumed fall protection reserve");

        // Moving to dry land at (5,2,5) and ticking refills the reserve by 3 per tick (99 to 102).
        player.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(5, 2, 5))));
        player.baseTick();
        CyberRuntime.tick(player);
        check(helper, s.air == 102, "Air reserve did not refill at 3s/s");

        // Three mobs spawn without AI next to the player. category sorts them into 0, 1 and 2 for
        // zombie, wolf and cow.
        Zombie zombie = helper.spawnWithNoFreeWill(EntityTypes.ZOMBIE, new BlockPos(6, 2, 5));
        Wolf wolf = helper.spawnWithNoFreeWill(EntityTypes.WOLF, new BlockPos(5, 2, 6));
        Cow cow = helper.spawnWithNoFreeWill(EntityTypes.COW, new BlockPos(6, 2, 6));
        check(helper, CyberRuntime.category(zombie) == 0
                && CyberRuntime.category(wolf) == 1
                && CyberRuntime.category(cow) == 2, "Radar species classification failed");
        s.installed = Implant.THREAT_OPTICS.bit();
        s.energy = 1_000;
        player.tickCount = 10;
        player.setOnGround(false);
        CyberRuntime.tick(player);
        // A radar scan costs 10 and the tick recharges 4, taking 1000 to 994, and each category
        // counts at least one nearby mob.
        check(helper, s.energy == 994 && s.radar[0] >= 1 && s.radar[1] >= 1 && s.radar[2] >= 1, "Personal radar did not sample nearby mobs");
        // Only the cow stays. The player is lifted 16 blocks, and the cow is set 32.01 blocks
        // along x, just past the range. Its count is recorded as the baseline.
        zombie.discard();
        wolf.discard();
        player.setPos(player.position().add(0.0D, 16.0D, 0.0D));
        cow.setPos(player.position().add(32.01D, 0.0D, 0.0D));
        CyberRuntime.tick(player);
        int outside = s.radar[2];
        packets.clear();
        // Packets are cleared before the cow moves to exactly 32.0. The tick must count one more
        // mob and send a particle packet at the cow's x and z with overrideLimiter and alwaysShow
        // set, so that clients do not cull the marker at that distance.
        cow.setPos(player.position().add(32.0D, 0.0D, 0.0D));
        CyberRuntime.tick(player);
        check(helper, s.radar[2] == outside + 1, "Radar did not reach 32 blocks from the player");
        check(helper, packets.stream().anyMatch(packet -> packet instanceof ClientboundLevelParticlesPacket marker
                && marker.x() == cow.getX()
                && marker.z() == cow.getZ()
                && marker.overrideLimiter()
                && marker.alwaysShow()), "Radar marker at 32 blocks was lost to vanilla particle culling");
        // At 23 on both x and z, the cow is about 32.53 blocks away (the square root of 1058). The
        // range must be measured as a true distance, so the count drops back to the baseline.
        cow.setPos(player.position().add(23.0D, 0.0D, 23.0D));
        CyberRuntime.tick(player);
        check(helper, s.radar[2] == outside, "Radar included a diagonal mob farther than 32 blocks");
        cow.discard();
        helper.succeed();
    }

    public static void testCyberAugmentationMigration(@NotNull GameTestHelper helper) {
        // JSON with only energy, air and installed must still parse. It must keep installed at 29
        // and energy at 237, with night vision defaulting to off.
        JsonElement legacy = JsonParser.parseString("{\"energy\":237,\"air\":123,\"installed\":29}");
        CyberState old = CyberState.CODEC.parse(JsonOps.INSTANCE, legacy).getOrThrow();
        check(helper, old.installed == 29 && old.energy == 237 && !old.nightEnabled, "Legacy save migration changed implants");

        // all has one bit set for every implant ordinal. Passing it to the constructor must
        // normalize slot conflicts down to 8 installed bits, without night optics and shock
        // absorbers.
        int all = (1 << Implant.values().length) - 1;
        CyberState s = new CyberState(1_200, 200, all, 150, 900, true);
        check(helper, Integer.bitCount(s.installed) == 8
                        && !s.has(Implant.NIGHT_OPTICS)
                        && !s.has(Implant.SHOCK_ABSORBERS),
                "Slot conflict normalization failed");
        // 0x3FF sets the low ten bits. Clearing threat optics and shock absorbers leaves one
        // implant per contested slot. The round trip must keep those bits, the night toggle and
        // both cooldowns, 150 and 900.
        s.installed = 0x3FF & ~Implant.THREAT_OPTICS.bit() & ~Implant.SHOCK_ABSORBERS.bit();
        s.nightEnabled = true;
        CyberState copy = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, s).getOrThrow()).getOrThrow();
        check(helper, copy.installed == s.installed
                        && copy.nightEnabled
                        && copy.reflexCooldown == 150
                        && copy.pumpCooldown == 900,
                "New slots, toggle or cooldowns were lost");
        helper.succeed();
    }

    /**
     * The player is at 7 health, and a zombie hit of 2 must trigger both emergency implants once.
     * Reflex cooldown becomes 300, pump cooldown becomes 1200, and energy falls from 2000 to 1100.
     */
    public static void testCyberEmergencyImplants(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.REFLEX_ACCELERATOR.bit() | Implant.ADRENALINE_PUMP.bit();
        Zombie zombie = helper.spawnWithNoFreeWill(EntityTypes.ZOMBIE, new BlockPos(3, 2, 2));
        player.setHealth(7);
        player.hurtServer(helper.getLevel(), player.damageSources().mobAttack(zombie), 2);
        check(helper, s.reflexCooldown == 300
                && s.pumpCooldown == 1_200
                && s.energy == 1_100, "Actual damage did not activate both emergency systems exactly once");
        check(helper, player.hasEffect(MobEffects.RESISTANCE) && player.hasEffect(MobEffects.SPEED), "Emergency effects missing");
        double boosted = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        int energy = s.energy;
        // The second hit lands inside the vanilla invulnerability window and while the cooldowns
        // are running, so it must not spend any energy.
        player.hurtServer(helper.getLevel(), player.damageSources().mobAttack(zombie), 2);
        check(helper, s.energy == energy, "Invulnerable or cooldown hit spent energy");

        // Sixty airborne runtime ticks are three seconds at twenty ticks per second. After them,
        // movement speed must fall below the boosted value.
        player.setOnGround(false);
        for (int tick = 0; tick < 60; tick++) {
            CyberRuntime.tick(player);
        }
        check(helper, player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED) < boosted,
                "Reflex speed outlived three seconds");

        // Both cooldowns are cleared and damageCooldownTime is reset, so the hit really lands. At
        // 299 energy, neither system may fire or start its cooldown.
        s.reflexCooldown = 0;
        s.pumpCooldown = 0;
        s.energy = 299;
        player.damageCooldownTime = 0;
        player.hurtServer(helper.getLevel(), player.damageSources().mobAttack(zombie), 1);
        check(helper, s.energy == 299 && s.reflexCooldown == 0 && s.pumpCooldown == 0, "Empty battery activated emergency systems");
        zombie.discard();
        helper.succeed();
    }

    /**
     * Armor and knockback resistance are read before the skeleton goes in, so the checks compare
     * exact differences.
     */
    public static void testCyberSkeletonAttributes(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        Holder<net.minecraft.world.entity.ai.attributes.Attribute> armor = net.minecraft.world.entity.ai.attributes.Attributes.ARMOR;
        Holder<net.minecraft.world.entity.ai.attributes.Attribute> knockback = net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE;
        double beforeArmor = player.getAttributeValue(armor);
        double beforeKnockback = player.getAttributeValue(knockback);
        s.installed = Implant.REINFORCED_SKELETON.bit();
        // Two ticks with the implant installed must still add only +2 armor and +0.5 knockback
        // resistance. Re-applying each tick must not stack.
        CyberRuntime.tick(player);
        CyberRuntime.tick(player);
        check(helper, player.getAttributeValue(armor) == beforeArmor + 2.0D
                && player.getAttributeValue(knockback) == beforeKnockback + 0.5D, "Skeleton did not apply once");
        // Clearing installed and ticking once must bring both attributes back to their starting
        // values.
        s.installed = 0;
        CyberRuntime.tick(player);
        check(helper, player.getAttributeValue(armor) == beforeArmor
                && player.getAttributeValue(knockback) == beforeKnockback, "Removed skeleton left permanent attributes");
        helper.succeed();
    }

    /**
     * The player's own attack damage source is used against a cow with no AI.
     */
    public static void testCyberHydraulicCombat(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.HYDRAULIC_ARMS.bit();
        Cow target = helper.spawnWithNoFreeWill(EntityTypes.COW, new BlockPos(3, 2, 2));
        DamageSource source = player.damageSources().playerAttack(player);
        // damageCooldownTime is reset before each hit, so all four hits land. Each adds one
        // charge, up to 4, and none costs energy.
        for (int hit = 0; hit < 4; hit++) {
            target.damageCooldownTime = 0;
            target.hurtServer(helper.getLevel(), source, 1);
        }
        check(helper, s.hydraulicCharge == 4 && s.energy == 2_000, "Four damaging hits did not charge without energy use");
        // No reset here, so the hit falls in the invulnerability window. It must neither fire the
        // strike nor add charge.
        target.hurtServer(helper.getLevel(), source, 1);
        check(helper, s.hydraulicCharge == 4 && s.energy == 2_000, "Blocked hit triggered hydraulic strike");

        // At 399 energy, one below the strike cost, a landing hit must leave the ready charge and
        // the energy untouched.
        s.energy = 399;
        target.damageCooldownTime = 0;
        target.hurtServer(helper.getLevel(), source, 1);
        check(helper, s.hydraulicCharge == 4 && s.energy == 399, "Low energy consumed the ready strike");

        // At 1000 energy, a base hit of 1 must deal 5 in total, cost 400 (ending at 600), reset
        // the charge to 0 and push the cow horizontally.
        s.energy = 1_000;
        float before = target.getHealth();
        target.damageCooldownTime = 0;
        target.hurtServer(helper.getLevel(), source, 1);
        check(helper, before - target.getHealth() == 5
                && s.energy == 600
                && s.hydraulicCharge == 0, "Powered hit damage, charge or cost incorrect");
        check(helper, target.getDeltaMovement().horizontalDistanceSqr() > 0.0D, "Powered strike had no knockback");
        target.discard();
        helper.succeed();
    }

    /**
     * Button 100 on the body viewer toggles night vision. With the optics missing, it must be
     * refused.
     */
    public static void testCyberNightOptics(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        CyberMenu body = new CyberMenu(2, player.getInventory(), null);
        check(helper, !body.clickMenuButton(player, 100), "Toggle accepted missing optics");
        // Night optics and shock absorbers are installed with energy at 540. Turning night vision
        // on costs 20 (to 520) and applies the effect.
        s.installed = Implant.NIGHT_OPTICS.bit() | Implant.SHOCK_ABSORBERS.bit();
        s.energy = 540;
        check(helper, body.clickMenuButton(player, 100) && s.nightEnabled && s.energy == 520,
                "Body toggle did not activate night vision");
        check(helper, player.hasEffect(MobEffects.NIGHT_VISION), "Night vision effect missing");
        // With tickCount at 20 and the player airborne, one tick changes energy by a net 16 (520
        // to 504). On the next tick, the upkeep would push the battery below the 500 kept for
        // shock absorbers. Night vision must therefore switch off and remove its effect, and only
        // the +4 recharge remains (508).
        player.setOnGround(false);
        player.tickCount = 20;
        CyberRuntime.tick(player);
        check(helper, s.energy == 504 && s.nightEnabled, "Night vision consumption incorrect");
        CyberRuntime.tick(player);
        check(helper, !s.nightEnabled && s.energy == 508 && !player.hasEffect(MobEffects.NIGHT_VISION),
                "Night vision ate fall reserve or remained enabled");

        // Continuous night vision must stay above the flicker window while keeping its cost and ownership.
        s.installed = Implant.NIGHT_OPTICS.bit();
        s.energy = 2_000;
        check(helper, body.clickMenuButton(player, 100), "Continuous night vision setup failed");
        // Each of 100 ticks runs baseTick first, so the effect's duration counts down as it would
        // in play. The refreshed duration must never fall to 240 or below. After the loop, energy
        // must be 1984 and the state must still own the effect.
        for (int tick = 1; tick <= 100; tick++) {
            player.tickCount = tick;
            player.baseTick();
            CyberRuntime.tick(player);
            MobEffectInstance effect = player.getEffect(MobEffects.NIGHT_VISION);
            check(helper, effect != null && effect.getDuration() > 240,
                    "Night vision entered the vanilla flicker window between refreshes");
        }
        check(helper, s.energy == 1_984 && s.ownsNightVision,
                "Continuous night vision changed its energy cost or ownership");

        // Toggling off must remove the effect this state owns, whatever its remaining duration.
        body.clickMenuButton(player, 100);
        check(helper, !player.hasEffect(MobEffects.NIGHT_VISION),
                "Longer night vision was not removed on toggle");

        // An effect of 1000 ticks is added from outside the implant. Toggling on and then off must
        // leave it with exactly 1000 ticks, because the toggle removes only an effect it owns.
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 1_000));
        s.energy = 1_000;
        body.clickMenuButton(player, 100);
        body.clickMenuButton(player, 100);
        check(helper, player.getEffect(MobEffects.NIGHT_VISION).getDuration() == 1_000,
                "Toggle removed a potion effect");

        // With night optics installed, installing threat optics at the station must be refused.
        player.getInventory().add(new ItemStack(Implant.THREAT_OPTICS.item()));
        check(helper, !station(helper, player)
                        .clickMenuButton(player, Implant.THREAT_OPTICS.ordinal() * 3 + 1),
                "Conflicting optics installed together");
        helper.succeed();
    }

    /**
     * Covers the accumulator's capacity and how charge is clamped when it is removed, then the
     * respiratory generator's rate, how it stacks with the station and where it does not work.
     */
    public static void testCyberEnergyUpgrades(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        CyberMenu menu = station(helper, player);

        // Installing the accumulator raises capacity from 2000 to 4000 and leaves the charge at
        // 1000, without refilling it.
        s.energy = 1_000;
        player.getInventory().add(new ItemStack(Implant.ENERGY_ACCUMULATOR.item()));
        check(helper, menu.clickMenuButton(player, Implant.ENERGY_ACCUMULATOR.ordinal() * 3 + 1)
                && s.capacity() == 4_000
                && s.energy == 1_000, "Accumulator refilled energy or did not add 100 capacity");
        // 3500 is above the base capacity. The round trip must keep it, so the decoder must count
        // the installed accumulator before applying any clamp.
        s.energy = 3_500;
        CyberState saved = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, s).getOrThrow()).getOrThrow();
        check(helper, saved.energy == 3_500 && saved.capacity() == 4_000,
                "Expanded charge did not survive reload");
        // Removing the accumulator brings capacity back to 2000 and clamps the stored 3500 down to
        // 2000.
        check(helper, menu.clickMenuButton(player, Implant.ENERGY_ACCUMULATOR.ordinal() * 3 + 2)
                && s.capacity() == 2_000
                && s.energy == 2_000, "Battery removal did not clamp charge");

        // The generator is installed on its own with full air (300), and the player is airborne.
        // One tick adds 6, and regeneration reads 120, which is 20 times 6.
        s.installed = Implant.RESPIRATORY_GENERATOR.bit();
        s.energy = 1_000;
        player.setOnGround(false);
        player.setAirSupply(300);
        player.baseTick();
        CyberRuntime.tick(player);
        check(helper, s.energy == 1_006 && s.regeneration == 120,
                "Generator did not add 2/s while stationary in air");

        // With the station menu open, the same tick adds 14 (1006 to 1020), and regeneration reads
        // 280. The generator and the station add together.
        player.containerMenu = menu;
        CyberRuntime.tick(player);
        check(helper, s.energy == 1_020 && s.regeneration == 280,
                "Generator did not stack with station charging");
        player.containerMenu = player.inventoryMenu;

        // The player's column becomes water, then lava, then stone. Two baseTick calls after each
        // change update the fluid and suffocation state, and generatorBonus must return 0 each
        // time.
        for (int y = 2; y <= 4; y++) {
            helper.setBlock(new BlockPos(2, y, 2), Blocks.WATER);
        }
        player.baseTick();
        player.baseTick();
        check(helper, CyberRuntime.generatorBonus(player, s) == 0,
                "Generator worked in water");
        for (int y = 2; y <= 4; y++) {
            helper.setBlock(new BlockPos(2, y, 2), Blocks.LAVA);
        }
        player.baseTick();
        player.baseTick();
        check(helper, CyberRuntime.generatorBonus(player, s) == 0,
                "Generator worked in lava");
        for (int y = 2; y <= 4; y++) {
            helper.setBlock(new BlockPos(2, y, 2), Blocks.STONE);
        }
        player.baseTick();
        player.baseTick();
        // Air is forced back to full before the stone check, so the zero bonus comes from the wall
        // itself and not from low air.
        player.setAirSupply(300);
        check(helper, CyberRuntime.generatorBonus(player, s) == 0,
                "Generator worked while suffocating in a wall");
        helper.succeed();
    }

    /**
     * On the body viewer, button 101 toggles the magnet, 102 toggles the radar and 103 activates
     * the servos. Buttons for implants that are not installed must be refused.
     */
    public static void testCyberAbilityControls(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        CyberMenu body = new CyberMenu(2, player.getInventory(), null);
        check(helper, !body.clickMenuButton(player, 101)
                && !body.clickMenuButton(player, 103), "Menu controlled missing implants");

        // A radar count is set by hand, so that disabling the radar can be seen clearing it to 0.
        s.installed = Implant.MAGNETIC_GRIP.bit() | Implant.THREAT_OPTICS.bit();
        s.radar[0] = 3;
        check(helper, body.clickMenuButton(player, 101)
                && body.clickMenuButton(player, 102), "Body menu could not disable utilities");
        check(helper, !s.enabled(Implant.MAGNETIC_GRIP)
                && !s.enabled(Implant.THREAT_OPTICS)
                && s.radar[0] == 0, "Disabled utilities remained active or left stale counts");
        // The disabled toggles must survive a codec round trip.
        CyberState saved = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, s).getOrThrow()).getOrThrow();
        check(helper, !saved.enabled(Implant.MAGNETIC_GRIP)
                && !saved.enabled(Implant.THREAT_OPTICS), "Toggles did not persist");

        // The servos need 400. At 399 activation must fail, and at 1000 it costs 400 (to 600) and
        // sets 200 active ticks and a cooldown of 400.
        s.installed = Implant.MINING_SERVOS.bit();
        s.energy = 399;
        check(helper, !body.clickMenuButton(player, 103), "Servos activated without charge");
        s.energy = 1_000;
        check(helper, body.clickMenuButton(player, 103)
                && s.energy == 600
                && s.servoTicks == 200
                && s.servoCooldown == 400,
                "Servo activation cost or timing incorrect");
        check(helper, !body.clickMenuButton(player, 103)
                && s.energy == 600, "Repeated servo activation bypassed cooldown");
        // The base value is read before any tick. After the first tick, block break speed must be
        // exactly 1.5 times that value.
        double baseSpeed = player.getAttributeValue(
                net.minecraft.world.entity.ai.attributes.Attributes.BLOCK_BREAK_SPEED);
        CyberRuntime.tick(player);
        check(helper, player.getAttributeValue(
                        net.minecraft.world.entity.ai.attributes.Attributes.BLOCK_BREAK_SPEED)
                        == baseSpeed * 1.5D,
                "Servos did not boost mining speed by 50 percent");
        // These 199 ticks plus the one before make 200. The active ticks reach 0, the cooldown
        // falls from 400 to 200, and mining speed returns to its base value.
        for (int tick = 0; tick < 199; tick++) {
            CyberRuntime.tick(player);
        }
        check(helper, s.servoTicks == 0
                && s.servoCooldown == 200
                && player.getAttributeValue(
                        net.minecraft.world.entity.ai.attributes.Attributes.BLOCK_BREAK_SPEED)
                        == baseSpeed,
                "Servo boost outlived ten seconds");
        // The remaining 200 cooldown ticks must survive a reload, so the servos cannot be
        // re-triggered by saving and loading.
        saved = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, s).getOrThrow()).getOrThrow();
        check(helper, saved.servoCooldown == 200
                && saved.servoTicks == 0, "Servo cooldown lost on reload");
        helper.succeed();
    }

    /**
     * Claws share the hand slot with the magnetic grip and do not share the arm slot used by the
     * hydraulic arms.
     */
    public static void testCyberClimbingClaws(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        check(helper, Implant.CLIMBING_CLAWS.slot == Implant.MAGNETIC_GRIP.slot
                && Implant.CLIMBING_CLAWS.slot != Implant.HYDRAULIC_ARMS.slot,
                "Claws must occupy hands, not arms");

        // A state is built with both hand implants. After a codec round trip, the grip is kept,
        // the claws are dropped and returnClaws is set, so the claw item is still owed to the
        // player.
        CyberState migrated = new CyberState(1_000, 900,
                Implant.CLIMBING_CLAWS.bit() | Implant.MAGNETIC_GRIP.bit());
        migrated = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, migrated).getOrThrow()).getOrThrow();
        check(helper, migrated.has(Implant.MAGNETIC_GRIP)
                && !migrated.has(Implant.CLIMBING_CLAWS)
                && migrated.returnClaws, "Hand-slot migration lost the claw refund");
        player.getInventory().clearContent();
        // With all 36 slots full, a call to CyberData.state must keep the refund flag rather than
        // drop the item.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        s.returnClaws = migrated.returnClaws;
        CyberData.state(player);
        check(helper, s.returnClaws, "Full inventory discarded the claw refund");
        // Slot 0 is freed and state is called twice. The first call pays the refund and clears the
        // flag, and the second must not pay again, so exactly one claw item arrives.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        CyberData.state(player);
        CyberData.state(player);
        check(helper, !s.returnClaws
                && player.getInventory().countItem(Implant.CLIMBING_CLAWS.item()) == 1,
                "Claw migration did not refund exactly one item");

        // Claws together with hydraulic arms lie in different slots, so the round trip keeps both
        // and owes no refund.
        s.installed = Implant.CLIMBING_CLAWS.bit() | Implant.HYDRAULIC_ARMS.bit();
        CyberState separateSlots = CyberState.CODEC.parse(JsonOps.INSTANCE,
                CyberState.CODEC.encodeStart(JsonOps.INSTANCE, s).getOrThrow()).getOrThrow();
        check(helper, separateSlots.has(Implant.CLIMBING_CLAWS)
                && separateSlots.has(Implant.HYDRAULIC_ARMS)
                && !separateSlots.returnClaws, "Claws still conflict with arm implants");

        // The stone column at relative x 3 forms the wall. The player stands at x 0.69 inside
        // block 2, and a vanilla player is 0.6 wide, so the player's side ends 0.01 short of the
        // wall face. Sneaking and falling slowly, one tick must start clinging, stop vertical
        // motion and leave energy at 1002.
        s.installed = Implant.CLIMBING_CLAWS.bit();
        s.energy = 1_000;
        for (int y = 2; y <= 6; y++) {
            helper.setBlock(new BlockPos(3, y, 2), Blocks.STONE);
        }
        Vec3 origin = Vec3.atLowerCornerOf(helper.absolutePos(new BlockPos(2, 2, 2)));
        player.setPos(origin.add(0.69D, 0.1D, 0.5D));
        player.setOnGround(false);
        player.setShiftKeyDown(true);
        player.setDeltaMovement(0.0D, -0.1D, 0.0D);
        CyberRuntime.tick(player);
        check(helper, s.clinging
                && player.getDeltaMovement().y == 0.0D
                && s.energy == 1_002, "Claws did not hold wall for 2 energy/s");

        // No release came before this press, so it is a held key and must not leap.
        CyberRuntime.jumpInput(player, true);
        check(helper, s.clinging && s.energy == 1_002, "Held jump triggered a wall leap");
        // A fresh press leaps straight up. Energy falls from 1002 to 802, vertical velocity is
        // exactly 0.65 and there is no horizontal push. Another press without landing or clinging
        // grants nothing.
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, !s.clinging && s.energy == 802 && player.getDeltaMovement().y == 0.65D
                && player.getDeltaMovement().x == 0.0D
                && player.getDeltaMovement().z == 0.0D,
                "Wall leap must move upward without pushing away for 10 energy");
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 802, "Repeated wall packet granted another leap");

        // Vanilla air physics is applied by hand on each step: move, gravity of 0.08, vertical
        // drag of 0.98 and horizontal drag of 0.91, then a runtime tick. This simulates the flight
        // until the claws catch the wall again, for at most 20 ticks.
        double firstHeight = player.getY();
        for (int leap = 0; leap < 2; leap++) {
            double startHeight = player.getY();
            for (int tick = 0; tick < 20 && !s.clinging; tick++) {
                Vec3 motion = player.getDeltaMovement();
                player.move(MoverType.SELF, motion);
                player.setDeltaMovement(motion.x * 0.91D, (motion.y - 0.08D) * 0.98D, motion.z * 0.91D);
                CyberRuntime.tick(player);
                // The leap starts right beside the wall. If the claws caught on the first tick,
                // they would cancel the upward motion.
                if (tick == 0) {
                    check(helper, !s.clinging, "Claws interrupted the upward leap");
                }
            }
            check(helper, s.clinging && player.getY() > startHeight + 1.0D,
                    "Claws failed to catch the wall higher after an upward leap");
            // Each catch must be more than one block higher, and x and z must stay within 0.001 of
            // the start, so the climb stays against the wall.
            check(helper, Math.abs(player.getX() - (origin.x + 0.69D)) < 0.001D
                    && Math.abs(player.getZ() - (origin.z + 0.5D)) < 0.001D,
                    "Climbing drifted away from the wall");
            // Only the first catch starts another leap, so the loop checks two climbs in total and
            // more than two blocks of total gain.
            if (leap == 0) {
                CyberRuntime.jumpInput(player, false);
                CyberRuntime.jumpInput(player, true);
                check(helper, !s.clinging && player.getDeltaMovement().y == 0.65D,
                        "Second wall leap failed");
            }
        }
        check(helper, player.getY() > firstHeight + 2.0D,
                "Repeated wall leaps did not gain height");

        // The cooldown is cleared so that only the condition under test can stop the grip.
        // Releasing sneak, setting the disabled bit and standing one block away from the wall must
        // each prevent clinging.
        s.wallCooldown = 0;
        player.setShiftKeyDown(false);
        CyberRuntime.tick(player);
        check(helper, !s.clinging, "Claws held without sneaking");
        player.setShiftKeyDown(true);
        s.disabled = Implant.CLIMBING_CLAWS.bit();
        CyberRuntime.tick(player);
        check(helper, !s.clinging, "Disabled claws held a wall");
        s.disabled = 0;
        player.setPos(origin.add(-1.0D, 0.0D, 0.0D));
        CyberRuntime.tick(player);
        check(helper, !s.clinging, "Claws held in open air");
        helper.succeed();
    }

    /** Adaptive legs combine the extra jump with fall protection. */
    public static void testCyberAdaptiveLegs(@NotNull GameTestHelper helper) {
        // Adaptive legs are the only implant installed, with a full 2000 battery.
        ServerPlayer player = player(helper);
        CyberState s = CyberData.state(player);
        s.installed = Implant.ADAPTIVE_LEGS.bit();
        s.energy = 2_000;

        // The extra jump uses the same rules as the tendons: the player must be airborne, the
        // press must follow a release, and the jump costs 300 (2000 to 1700). Repeating the press
        // without landing gives nothing.
        player.setOnGround(false);
        s.airborneTicks = 2;
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 1_700 && s.jumped, "Hybrid legs did not grant an extra jump");
        CyberRuntime.jumpInput(player, false);
        CyberRuntime.jumpInput(player, true);
        check(helper, s.energy == 1_700, "Hybrid legs granted repeated extra jumps");

        // From 510, an automatic spend of 10 reaches the 500 reserve, and one more is refused. The
        // lethal fall then uses all 500 and leaves health at 20.
        s.energy = 510;
        check(helper, s.spend(10, true)
                        && !s.spend(1, true),
                "Hybrid legs did not preserve fall reserve");
        player.hurtServer(helper.getLevel(), player.damageSources().fall(), 100);
        check(helper, player.isAlive() && player.getHealth() == 20
                        && s.energy == 0,
                "Hybrid legs did not absorb a lethal fall");
        // With the battery now at 0, absorbFall must report that it can give no protection.
        check(helper, !CyberRuntime.absorbFall(player), "Empty hybrid legs protected a fall");
        helper.succeed();
    }
}
