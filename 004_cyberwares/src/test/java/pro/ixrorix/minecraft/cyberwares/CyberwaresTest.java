/*
 * Drives the Fabric start of the cyberwares mod through console lines sent to one Host. The world
 * is made once, and a station is placed at 2 64 2. Before each test, reset closes any screen,
 * empties the inventory and accessory slots, zeroes the implant state and removes every non-player
 * entity. Tests install implants at the station with the helpers and assert on the player's state,
 * attributes and effects, and on text that console commands print. The static host, player, run
 * and press are also used by CyberwaresNeoForgeTest.
 */
package pro.ixrorix.minecraft.cyberwares;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.cyberwares.client.CyberwaresScreen;

import standin.Host;
import standin.Trace;

/** W1–W16 and W18 through the Fabric entry points; the station stands at 2 64 2. */
class CyberwaresTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start("--world", Files.createTempDirectory("world").toString());
        player = host.player();
        // Uses the station item on the top face of 2 63 2, which puts the station one block up at
        // 2 64 2, where the tests expect it.
        run("slot 0 ixrorix_cyberwares:station", "useon 2 63 2 up");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Runs console lines; returns what they printed. */
    static String run(String... lines) {
        // Trace.out is swapped for a buffer only while these lines run and is restored in finally,
        // so an exception still leaves the previous stream in place.
        PrintStream out = Trace.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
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

    static CyberState state() {
        return CyberData.state(player);
    }

    /** Crafts (free in creative) and installs each implant at the station. */
    static void install(Implant... implants) {
        // Using the station opens its menu, so the button ids below go to that menu.
        run("/gamemode creative", "useon 2 64 2 up");
        for (Implant implant : implants) {
            // Each implant owns three consecutive button ids starting at ordinal*3: the first
            // crafts, the second installs and the third, used elsewhere, removes. For ordinal 1
            // these are buttons 3 and 4.
            run("button " + implant.ordinal() * 3, "button " + (implant.ordinal() * 3 + 1));
        }
        // Closes the menu and goes back to survival, so later steps in a test pay for crafts
        // again.
        run("close", "/gamemode survival");
    }

    /** Presses the first active widget of the open screen with this label. */
    static void press(String label) {
        // The index sent with press is the widget's position in the screen's children list.
        var widgets = host.client.minecraft.gui.screen().children();
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).isActive() && widgets.get(i).getMessage().getString().equals(label)) {
                run("press " + i);
                return;
            }
        }
        throw new AssertionError("no widget " + label);
    }

    @BeforeEach
    void reset() {
        // Closes a screen left open by the previous test, so the next open starts a fresh menu.
        if (host.client.minecraft.gui.screen() != null) {
            run("close");
        }
        player.getInventory().clearContent();
        PlayerAccessoryData.getContainer(player).clearContent();
        CyberState s = state();
        // The chained assignment zeroes installed, disabled, the three cooldowns and the hydraulic
        // charge. Energy 2000 and air 900 are the baselines the tests count from; a double jump,
        // for example, leaves 1700.
        s.installed = s.disabled = s.servoCooldown = s.reflexCooldown = s.pumpCooldown = s.hydraulicCharge = 0;
        s.energy = 2000;
        s.air = 900;
        player.getActiveEffects().clear();
        // Every non-player entity is discarded, so earlier mobs and item drops cannot show up in
        // radar counts, pickups or targets.
        host.server.overworld().getAllEntities().forEach(e -> {
            if (!(e instanceof Player)) e.discard();
        });
        // Releases keys a test may have left held and brings the player back to 0.5 64 0.5. It
        // then lets 25 ticks pass before health is set back to 20 and the particle log is emptied.
        run("release key.jump", "release key.sneak", "/tp 0.5 64 0.5", "tick 25");
        player.setHealth(20);
        Trace.PARTICLES.clear();
    }

    @Test
    void w1ContentAndTab() {
        // The tab listing is compared as one string: the station first, then one line per implant
        // in enum order. Each implant must also stack to 1.
        String tab = run("tab ixrorix_cyberwares:cyberwares");
        StringBuilder expected = new StringBuilder("ixrorix_cyberwares:station\n");
        for (Implant implant : Implant.values()) {
            expected.append("ixrorix_cyberwares:").append(implant.id).append('\n');
            assertEquals(1, new ItemStack(implant.item()).getMaxStackSize(), implant.id);
        }
        assertEquals(expected.toString(), tab);
        assertTrue(BuiltInRegistries.BLOCK.getValue(Cyberwares.id("station")) instanceof StationBlock);
        assertEquals(Cyberwares.MENU.get(), BuiltInRegistries.MENU.getValue(Cyberwares.id("body")));
    }

    @Test
    void w2StationOpensTheStationMenu() {
        assertTrue(run("block 2 64 2").contains("ixrorix_cyberwares:station"));
        run("useon 2 64 2 up");
        // The menu keeps the station position it was opened from; a menu opened by command has
        // none, as w3 checks.
        CyberMenu menu = assertInstanceOf(CyberMenu.class, player.containerMenu);
        assertEquals(new BlockPos(2, 64, 2), menu.station);
        assertInstanceOf(CyberwaresScreen.class, host.client.minecraft.gui.screen());
        String screen = run("screen");
        assertTrue(screen.contains("CyberwaresScreen \"Cyberware Station\"") && screen.contains("\"Craft\""), screen);
        // With an iron ingot in hand, the use still reaches useWithoutItem and opens the menu.
        run("close", "slot 0 minecraft:iron_ingot", "useon 2 64 2 up");
        assertInstanceOf(CyberMenu.class, player.containerMenu, "an item that does not use the block");
        // At x 10.5 the player is 8 blocks from the station's centre, which is out of reach. That
        // closes the screen and returns containerMenu to the inventory menu.
        run("/tp 10.5 64 2.5");
        assertNull(host.client.minecraft.gui.screen(), "out of reach: closed");
        assertEquals(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void w3BodyMenuFromCommandKeyAndInventoryButton() {
        run("slot 9 ixrorix_cyberwares:reinforced_tendons", "/cyberbody");
        CyberMenu menu = assertInstanceOf(CyberMenu.class, player.containerMenu);
        assertNull(menu.station);
        assertTrue(run("screen").contains("CyberwaresScreen \"Cyberware\""));
        // Button 1 would install the tendons and button 3 would craft shock absorbers even in
        // creative, yet with no station neither does anything.
        run("button 1", "/gamemode creative", "button 3", "/gamemode survival");
        assertEquals(0, state().installed, "no install without a station");
        assertEquals(0, player.getInventory().countItem(Implant.SHOCK_ABSORBERS.item()), "no craft without a station");
        // keypress sends a raw key, so reaching the screen with B shows it is the open key's
        // default binding.
        run("close", "keypress key.keyboard.b");
        assertInstanceOf(CyberwaresScreen.class, host.client.minecraft.gui.screen(), "B is the default key");
        run("close", "key key.inventory");
        assertInstanceOf(InventoryScreen.class, host.client.minecraft.gui.screen());
        press("Cyberware");
        assertInstanceOf(CyberwaresScreen.class, host.client.minecraft.gui.screen());
        assertNull(assertInstanceOf(CyberMenu.class, player.containerMenu).station);
    }

    @Test
    void w4CraftTakesTheMaterials() {
        run("useon 2 64 2 up");
        // Button 0 crafts reinforced tendons; with an empty inventory it prints a
        // missing-materials overlay.
        assertTrue(run("button 0").contains("[overlay] Missing materials"));
        // From 6 iron, 4 copper, 2 slime and 5 redstone, the craft leaves 1 redstone and no iron
        // or slime. So it takes 6 iron, 2 slime and 4 redstone; copper is not checked.
        run("slot 9 minecraft:iron_ingot 6", "slot 10 minecraft:copper_ingot 4", "slot 11 minecraft:slime_ball 2", "slot 12 minecraft:redstone 5", "button 0");
        assertEquals(1, player.getInventory().countItem(Implant.REINFORCED_TENDONS.item()));
        assertEquals(1, player.getInventory().countItem(Items.REDSTONE));
        assertEquals(0, player.getInventory().countItem(Items.IRON_INGOT) + player.getInventory().countItem(Items.SLIME_BALL));
        run("/gamemode creative", "button 3");
        assertEquals(1, player.getInventory().countItem(Implant.SHOCK_ABSORBERS.item()), "free in creative");
        // Fills all 36 inventory slots with dirt, so the craft on button 6 has nowhere to put its
        // result.
        for (int i = 0; i < 36; i++) {
            run("slot " + i + " minecraft:dirt");
        }
        assertTrue(run("button 6").contains("[overlay] Inventory is full"));
        run("/gamemode survival");
    }

    @Test
    void w5InstallRemoveReplace() {
        run("slot 9 ixrorix_cyberwares:reinforced_tendons", "useon 2 64 2 up", "button 1");
        assertTrue(state().has(Implant.REINFORCED_TENDONS));
        assertEquals(0, player.getInventory().countItem(Implant.REINFORCED_TENDONS.item()));
        // The install is refused with the tendons still in, because their body slot is taken, as
        // the overlay reports.
        assertTrue(run("slot 10 ixrorix_cyberwares:adaptive_legs", "button " + (Implant.ADAPTIVE_LEGS.ordinal() * 3 + 1)).contains("[overlay] That body slot already holds an implant"));
        run("button 2");
        assertFalse(state().has(Implant.REINFORCED_TENDONS));
        assertEquals(1, player.getInventory().countItem(Implant.REINFORCED_TENDONS.item()));

        run("slot 11 ixrorix_cyberwares:threat_optics", "slot 12 ixrorix_cyberwares:night_optics", "button 7");
        // The replacement id encodes the new implant and the one it replaces; for night optics
        // over threat optics it works out to 337.
        int replace = CyberMenu.replacementAction(Implant.NIGHT_OPTICS, Implant.THREAT_OPTICS);
        assertEquals(200 + 9 * 15 + 2, replace);
        run("button " + replace);
        assertTrue(state().has(Implant.NIGHT_OPTICS) && !state().has(Implant.THREAT_OPTICS));
        assertEquals(1, player.getInventory().countItem(Implant.THREAT_OPTICS.item()));
        // Sent again, the same id fails, because threat optics is no longer installed, and the id
        // was built against that state.
        assertTrue(run("button " + replace).contains("[overlay] Your implants changed; try again"));

        // The screen's way: Replace asks first; Escape dismisses the question, a second Escape closes the screen.
        press("Replace");
        assertTrue(run("screen").contains("Replace implant?"));
        run("keypress key.keyboard.escape");
        assertFalse(run("screen").contains("Replace implant?"));
        // The first press asks the question and the second confirms it, so threat optics goes back
        // in and night optics returns to the inventory.
        press("Replace");
        press("Replace");
        assertTrue(state().has(Implant.THREAT_OPTICS) && !state().has(Implant.NIGHT_OPTICS));
        assertEquals(1, player.getInventory().countItem(Implant.NIGHT_OPTICS.item()));
        // With no question open, a single Escape closes the screen.
        run("keypress key.keyboard.escape");
        assertNull(host.client.minecraft.gui.screen());
    }

    @Test
    void w6TogglesInTheBodyMenu() {
        install(Implant.MAGNETIC_GRIP, Implant.THREAT_OPTICS, Implant.MINING_SERVOS);
        // In the body menu, ids from 100 toggle implants: 101 flips magnetic grip's bit in
        // disabled, and 102 flips threat optics.
        run("/cyberbody", "button 101", "button 102");
        assertEquals(Implant.MAGNETIC_GRIP.bit() | Implant.THREAT_OPTICS.bit(), state().disabled);
        run("button 101");
        assertEquals(Implant.THREAT_OPTICS.bit(), state().disabled);
        // Button 103 activates the mining servos rather than toggling a disabled bit.
        run("button 103");
        assertEquals(399, state().servoCooldown, "servos activated (and cooling down from the next tick)");
        run("button 100", "button 104");
        // Buttons 100 and 104 change nothing, because night optics and claws are not installed.
        assertEquals(Implant.THREAT_OPTICS.bit(), state().disabled, "night optics and claws are not installed");
        assertFalse(state().nightEnabled);
    }

    @Test
    void w7EnergyRechargeCapacityStatusAndHud() {
        install(Implant.ENERGY_ACCUMULATOR);
        state().energy = 100;
        // Over 10 ticks, energy goes from 100 to 140, so the accumulator alone adds 4 per tick.
        // The generator raises this to 6, giving 160, and an open station raises it to 14, giving
        // 240.
        run("tick 10");
        assertEquals(140, state().energy);
        install(Implant.RESPIRATORY_GENERATOR);
        state().energy = 100;
        run("tick 10");
        assertEquals(160, state().energy, "4 + 2 from the generator");
        run("useon 2 64 2 up");
        state().energy = 100;
        run("tick 10");
        assertEquals(240, state().energy, "12 + 2 at an open station");
        run("close");
        // From 3990, ten ticks would add 60, but energy stops at 4000, which the HUD shows as
        // 100%.
        state().energy = 3990;
        run("tick 10");
        assertEquals(4000, state().energy);
        // clientStatus holds what was last sent to the client, so matching energy and installed
        // bits show the status was synced.
        assertEquals(4000, CyberNetwork.clientStatus.energy());
        assertEquals(state().installed, CyberNetwork.clientStatus.installed());
        String hud = run("hud");
        assertTrue(hud.contains("text \"CYBERWARE\"") && hud.contains("text \"100%\"") && hud.contains("text \"+6/s\""), hud);
    }

    @Test
    void w8DoubleJump() {
        install(Implant.REINFORCED_TENDONS);
        // The first hold jumps from the ground and the hold after the release, in the air, fires
        // the double jump. That gives a vertical speed of 0.48 and takes energy from 2000 to 1700.
        run("hold key.jump", "release key.jump", "hold key.jump");
        assertEquals(0.48, player.getDeltaMovement().y, 1e-9);
        assertEquals(1700, state().energy);
        // Another press in the same airtime gets no boost, and energy rises to 1708 instead of
        // falling.
        run("release key.jump", "hold key.jump");
        assertTrue(player.getDeltaMovement().y < 0.48);
        assertEquals(1708, state().energy, "once per airtime");
        // Waits 30 ticks, then equips a cloud in a bottle by quick-clicking slot 33 in the
        // accessories screen.
        run("release key.jump", "tick 30", "/accessories", "slot 0 ixrorix_accessories:cloud_in_a_bottle", "click 33 quick", "close");
        assertTrue(PlayerAccessoryData.hasAccessoryEquipped(player, pro.ixrorix.minecraft.accessories.item.CloudInABottleItem.class));
        state().energy = 1000;
        run("hold key.jump", "release key.jump", "hold key.jump");
        // Energy above 1000 after the double press shows that the implant did not pay for this
        // jump.
        assertTrue(state().energy > 1000, "the bottle's jump comes first");
    }

    @Test
    void w9FallAbsorption() {
        install(Implant.SHOCK_ABSORBERS);
        state().energy = 500;
        // With 500 energy, a 20-point fall does no damage; with 499, a 5-point fall is taken in
        // full. Absorption here therefore needs at least 500 energy.
        run("hurt minecraft:fall 20");
        assertEquals(20, player.getHealth());
        assertTrue(state().energy < 500);
        state().energy = 499;
        run("hurt minecraft:fall 5");
        assertEquals(15, player.getHealth());
        run("tick 20", "/accessories", "slot 0 ixrorix_accessories:lucky_horseshoe", "click 33 quick", "close");
        state().energy = 1000;
        run("hurt minecraft:fall 5");
        // With the lucky horseshoe equipped, the implant does not act, and energy only recharges.
        assertTrue(state().energy > 1000, "skipped with the horseshoe");
    }

    @Test
    void w10ThreatOptics() {
        install(Implant.THREAT_OPTICS);
        // There is a zombie at 10 blocks, a zombie at 33, a wolf and a cow. The radar reads 1, 1,
        // 1, 0, so the far zombie is not counted. The HUD labels the same four counts H, N, P and
        // ?.
        run("/summon minecraft:zombie 10.5 64 0.5", "/summon minecraft:zombie 33.5 64 0.5", "/summon minecraft:wolf -5.5 64 0.5",
                "/summon minecraft:cow 0.5 64 6.5", "tick 20");
        assertArrayEquals(new int[] {1, 1, 1, 0}, state().radar);
        assertTrue(Trace.PARTICLES.stream().anyMatch(p -> p.startsWith("minecraft:dust #FF485C x2 at 10.5") && p.endsWith("to Dev")), Trace.PARTICLES.toString());
        String hud = run("hud");
        assertTrue(hud.contains("\"H 1\"") && hud.contains("\"N 1\"") && hud.contains("\"P 1\"") && hud.contains("\"? 0\""), hud);
        // Button 102 disables threat optics, and 10 ticks later every radar count is zero.
        run("/cyberbody", "button 102", "close", "tick 10");
        assertArrayEquals(new int[] {0, 0, 0, 0}, state().radar, "switched off");
    }

    @Test
    void w11MagneticGrip() {
        install(Implant.MAGNETIC_GRIP);
        // Mines stone at 4 64 0 and 4 64 1 after placing a stone at 2 64 1, between the player and
        // the second drop. After 40 ticks, only the drop in clear view has been pulled into the
        // inventory.
        run("/fill 4 64 0 4 64 1 minecraft:stone", "mine 4 64 0", "/setblock 2 64 1 minecraft:stone", "mine 4 64 1", "tick 40");
        assertEquals(1, player.getInventory().countItem(Items.STONE), "the visible one is pulled in");
        assertEquals(1, host.server.overworld().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, player.getBoundingBox().inflate(8)).size(),
                "the one behind a block stays");
        // Removes the blocker so the ground near the spawn point is clear again.
        run("/setblock 2 64 1 minecraft:air");
    }

    @Test
    void w12ArtificialLungs() {
        install(Implant.ARTIFICIAL_LUNGS);
        // The player stands in a 3 by 3 by 3 block of water for 330 ticks. Vanilla air stays at 1
        // and no health is lost, while the implant's reserve drops below 900 but stays above 800.
        run("/fill -1 64 -1 1 66 1 minecraft:water", "tick 330");
        assertEquals(1, player.getAirSupply());
        assertEquals(20, player.getHealth());
        assertTrue(state().air > 800 && state().air < 900, "reserve " + state().air);
        assertTrue(run("hud").contains("text \"Air "));
        state().air = 0;
        run("tick 25");
        // With the reserve emptied, 25 ticks underwater cost 2 health.
        assertEquals(18, player.getHealth(), "drowning once the reserve is gone");
        run("/fill -1 64 -1 1 66 1 minecraft:air");
    }

    @Test
    void w13ReinforcedSkeleton() {
        install(Implant.REINFORCED_SKELETON);
        // Installed, the skeleton gives 2 armor and 0.5 knockback resistance; the remove button,
        // ordinal*3+2, takes both away.
        assertEquals(2, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(0.5, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        run("useon 2 64 2 up", "button " + (Implant.REINFORCED_SKELETON.ordinal() * 3 + 2));
        assertEquals(0, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(0, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
    }

    @Test
    void w14NightOptics() {
        install(Implant.NIGHT_OPTICS);
        run("/cyberbody", "button 100");
        MobEffectInstance effect = player.getEffect(MobEffects.NIGHT_VISION);
        // The implant's night vision is ambient, with no particles and no icon.
        assertTrue(effect != null && effect.isAmbient() && !effect.isVisible() && !effect.showIcon(), String.valueOf(effect));
        run("tick 100");
        // Still above 500 ticks after 100 ticks, so the effect is being renewed.
        assertTrue(player.getEffect(MobEffects.NIGHT_VISION).getDuration() > 500, "refreshed");
        run("button 100");
        assertNull(player.getEffect(MobEffects.NIGHT_VISION));
        // A separate 3600-tick night vision survives switching the implant on and off, so
        // switching off leaves an effect the implant did not add.
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 3600, 0));
        run("button 100", "tick 20", "button 100");
        assertTrue(player.getEffect(MobEffects.NIGHT_VISION).isVisible(), "another night vision stays");
    }

    /** On the ground, where landing clears the movement state but no longer the servo boost. */
    @Test
    void w15MiningServos() {
        install(Implant.MINING_SERVOS);
        run("/cyberbody", "button 103");
        // Activation sets block break speed to 1.5 and spends 400 energy from the 2000 baseline.
        assertEquals(1.5, player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED), 1e-9);
        assertTrue(state().energy < 1700, "400 spent");
        // The boost still holds after 198 further ticks and is gone one tick later.
        run("tick 198");
        assertEquals(1.5, player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED), 1e-9);
        run("tick");
        assertEquals(1.0, player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED), 1e-9, "200 ticks");
        // Pressed during the cooldown, the servos do not start.
        run("button 103");
        assertEquals(0, state().servoTicks, "cooling down");
        // After 200 more ticks the cooldown allows a new activation.
        run("tick 200", "button 103");
        assertTrue(state().servoTicks > 0);
        run("close");
    }

    @Test
    void w16ClimbingClaws() {
        install(Implant.CLIMBING_CLAWS);
        // Sneaking at 0.7 70 0.5 beside a stone column at x 1 makes the player cling and hold at
        // exactly y 70.
        run("/fill 1 64 0 1 75 0 minecraft:stone", "hold key.sneak", "/tp 0.7 70 0.5", "tick 5");
        assertTrue(state().clinging);
        assertEquals(70, player.getY(), 1e-9);
        run("hold key.jump", "release key.jump");
        // Energy is read just before the jump press, so the difference is the leap's own cost.
        int energy = state().energy;
        run("hold key.jump");
        // Jumping while clinging launches at 0.65 upward, costs 200 energy and ends the cling.
        assertEquals(0.65, player.getDeltaMovement().y, 1e-9);
        assertEquals(energy - 200, state().energy);
        assertFalse(state().clinging);
        run("release key.jump", "release key.sneak", "/tp 0.7 70 0.5", "tick 3");
        // Without sneaking the player drops below 70 and does not cling.
        assertTrue(player.getY() < 70 && !state().clinging, "no cling without sneaking");
        // Removes the column so later tests start on open ground.
        run("/fill 1 64 0 1 75 0 minecraft:air");
    }

    /** W18: the damage mixins hand each loss to afterDamage: reflex on a mob's hit, pump below 30%, the fifth-hit strike. */
    @Test
    void w18DamageReactions() {
        install(Implant.REFLEX_ACCELERATOR, Implant.ADRENALINE_PUMP, Implant.HYDRAULIC_ARMS);
        String summoned = run("/summon minecraft:zombie 3 64 0");
        // Takes the entity id out of the summon output, which reports it as "(id N)".
        int zombie = Integer.parseInt(summoned.replaceAll("(?s).*\\(id (\\d+)\\).*", "$1"));
        run("hurt minecraft:generic 1");
        assertEquals(0, state().reflexCooldown, "no attacker, no reflex");
        run("hurt minecraft:mob_attack 3 " + zombie);
        // A mob hit starts reflex, which raises movement speed from the base 0.1 to 0.13; the HUD
        // shows a 15-second timer.
        assertEquals(0.13, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertTrue(run("hud").contains("Reflex 15s"));
        // A second mob hit during the cooldown does not restart reflex, and health is still above
        // 30%, so there is no pump resistance yet.
        run("tick 20", "hurt minecraft:mob_attack 3 " + zombie);
        assertTrue(state().reflexCooldown < 300, "cooling down");
        assertFalse(player.hasEffect(MobEffects.RESISTANCE));
        // The generic 10 takes health below 30% of the maximum, which triggers the pump's
        // resistance and speed.
        run("tick 20", "hurt minecraft:generic 10");
        assertTrue(player.hasEffect(MobEffects.RESISTANCE) && player.hasEffect(MobEffects.SPEED), "below 30%");
        assertEquals(1199, state().pumpCooldown);
        // Five unarmed hits, 20 ticks apart so each lands at full strength, deal 5. The fifth also
        // adds a 4-point strike and resets the charge to 0.
        for (int hit = 1; hit <= 5; hit++) {
            run("attack " + zombie, "tick 20");
        }
        var target = (net.minecraft.world.entity.LivingEntity) host.server.overworld().getEntity(zombie);
        assertEquals(20 - 5 - 4, target.getHealth(), 1e-6, "the bonus strike");
        assertEquals(0, state().hydraulicCharge);
        assertFalse(Trace.PARTICLES.isEmpty());
        // In creative an attack still adds one charge.
        run("/gamemode creative", "attack " + zombie);
        assertEquals(1, state().hydraulicCharge);
        // After 300 ticks the reflex cooldown has run out, and a mob hit in creative causes no
        // loss, so reflex stays at 0.
        run("tick 300", "hurt minecraft:mob_attack 3 " + zombie, "/gamemode survival");
        assertEquals(0, state().reflexCooldown, "no loss in creative");
    }
}
