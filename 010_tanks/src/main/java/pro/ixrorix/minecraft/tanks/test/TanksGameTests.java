/*
 * Game tests for the tanks mod's two vehicles, the cannon tank and the faster machine-gun Piranha,
 * covering crafting, deployment, mounting, repair, damage, driver controls, firing, shell
 * ballistics and save/load round trips. Shared helpers spawn a vehicle or a mock survival player
 * at the test-relative spot (6, 2, 6). Each test builds its own entities and advances them by
 * calling tick directly rather than waiting for the server. Results are asserted through check,
 * and tests that wait on a destruction fuse finish inside runAfterDelay.
 */
package pro.ixrorix.minecraft.tanks.test;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.PiranhaEntity;
import pro.ixrorix.minecraft.tanks.TankBallistics;
import pro.ixrorix.minecraft.tanks.TankEntity;
import pro.ixrorix.minecraft.tanks.TankShell;
import pro.ixrorix.minecraft.tanks.Tanks;

/**
 * Holds only static test functions and helpers; the private constructor keeps it from being
 * instantiated.
 */
public final class TanksGameTests {
    private TanksGameTests() {
    }

    /**
     * Spawns a tank at the bottom centre of relative block (6, 2, 6), converted to world
     * coordinates with absolutePos, and returns it already added to the level.
     */
    private static TankEntity tank(GameTestHelper helper) {
        TankEntity tank = new TankEntity(Tanks.TANK.get(), helper.getLevel());
        tank.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(6, 2, 6))));
        // Without gravity the tank stays at the height it was placed, so position changes seen by
        // the tests come only from driving or explicit moves.
        tank.setNoGravity(true);
        helper.getLevel().addFreshEntity(tank);
        return tank;
    }

    /**
     * Creates a survival-mode mock player at the same spot as tank(), so it is within reach of a
     * freshly spawned vehicle.
     */
    private static ServerPlayer player(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayer(GameType.SURVIVAL);
        // Gives the mock player a real game packet listener over a serverbound connection, so code
        // that goes through player.connection has one to use.
        player.connection = new ServerGamePacketListenerImpl(
                helper.getLevel().getServer(),
                new Connection(PacketFlow.SERVERBOUND),
                player,
                CommonListenerCookie.createInitial(player.getGameProfile(), false)
        );
        player.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(6, 2, 6))));
        return player;
    }

    /**
     * Fails the test with the message when the condition is false; helper.fail throws, so later
     * checks in the same test do not run.
     */
    private static void check(GameTestHelper helper, boolean value, String message) {
        if (!value) {
            helper.fail(message);
        }
    }

    public static void testTankCrafting(@NotNull GameTestHelper helper) {
        ItemStack iron = new ItemStack(Items.IRON_BLOCK);
        ItemStack stone = new ItemStack(Items.SMOOTH_STONE);
        // Shaped 3x3 grid: a row of iron blocks, iron blocks around a blast furnace, then a row of
        // smooth stone.
        CraftingInput input = CraftingInput.of(3, 3, List.of(
                iron, iron, iron,
                iron, new ItemStack(Items.BLAST_FURNACE), iron,
                stone, stone, stone
        ));
        Optional<RecipeHolder<CraftingRecipe>> recipe = helper.getLevel()
                .recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
        // Finding a matching recipe is not enough; its assembled output must also be the tank
        // item.
        check(helper, recipe.isPresent()
                        && recipe.get().value().assemble(input).is(Tanks.TANK_ITEM.get()),
                "Tank recipe did not craft a tank");
        helper.succeed();
    }

    public static void testTankMountAndRepair(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        ServerPlayer player = player(helper);
        // From the full 100 health the other tests expect, 30 generic damage leaves 70 for the
        // repair below.
        tank.hurtServer(helper.getLevel(), helper.getLevel().damageSources().generic(), 30);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 3));
        // With nobody aboard and the tank not moving, one ingot is expected to add 10 health (70
        // to 80) and leave 2 of the 3 ingots.
        check(helper, tank.repair(player, InteractionHand.MAIN_HAND), "Empty stopped tank did not repair");
        check(helper, tank.health() == 80 && player.getMainHandItem().getCount() == 2,
                "Repair did not restore 10 health for one ingot");
        // An immediate second repair must be refused by the cooldown and must not take an ingot.
        check(helper, !tank.repair(player, InteractionHand.MAIN_HAND)
                        && player.getMainHandItem().getCount() == 2,
                "Repair cooldown consumed an ingot");

        check(helper, player.startRiding(tank), "Player could not mount tank");
        // A second mock player trying to board the already occupied tank must be refused, so the
        // tank takes a single rider.
        check(helper, !player(helper).startRiding(tank), "Second rider entered occupied tank");
        // Repair is also refused while someone is aboard, even though the tank is still damaged.
        check(helper, !tank.repair(player, InteractionHand.MAIN_HAND), "Occupied tank was repairable");
        player.stopRiding();
        helper.succeed();
    }

    public static void testTankDamageAndDestruction(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        ServerPlayer player = player(helper);
        player.startRiding(tank);
        // Fall and fire damage are expected to be ignored completely, with hurtServer returning
        // false even for 500 points.
        check(helper, !tank.hurtServer(helper.getLevel(), helper.getLevel().damageSources().fall(), 500),
                "Tank took fall damage");
        check(helper, !tank.hurtServer(helper.getLevel(), helper.getLevel().damageSources().inFire(), 500),
                "Tank took fire damage");
        // 100 generic damage is lethal from full health; the tank must enter its destroying state
        // and throw the driver out at once.
        check(helper, tank.hurtServer(helper.getLevel(), helper.getLevel().damageSources().generic(), 100),
                "Lethal damage rejected");
        check(helper, tank.destroying() && player.getVehicle() == null,
                "Destroyed tank did not eject driver");

        // The stone under the tank lets the delayed check tell whether the destruction blast
        // damages terrain.
        BlockPos stone = new BlockPos(6, 1, 6);
        helper.setBlock(stone, Blocks.STONE);
        // Waits 65 ticks for the destruction fuse to run out before checking that the tank is
        // gone.
        helper.runAfterDelay(65, () -> {
            check(helper, tank.isRemoved(), "Destroyed tank survived its fuse");
            check(helper, helper.getBlockState(stone).is(Blocks.STONE), "Destruction damaged terrain");
            helper.succeed();
        });
    }

    public static void testTankServerControls(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(tank);
        // Driver looks 90 degrees to the side and 80 degrees up, well past what the turret may
        // reach in one tick.
        driver.setYRot(90);
        driver.setXRot(-80);
        double startZ = tank.getZ();
        // Controls from a player who is not riding must be ignored, so neither position nor yaw
        // changes on the next tick.
        tank.acceptControls(player(helper), 1, 1, false);
        tank.tick();
        check(helper, tank.getZ() == startZ && tank.getYRot() == 0, "Non-driver changed tank controls");

        // 127 in both axes is far above a normal input, so the expected 2.2 degree turn shows
        // steering is clamped per tick while the tank still moves forward along +Z.
        tank.acceptControls(driver, 127, 127, false);
        tank.tick();
        check(helper, tank.getYRot() == 2.2F && tank.getZ() > startZ,
                "Server movement or clamped steering failed");
        // The turret follows the driver's look only up to 7 degrees of traverse per tick and no
        // higher than -10 pitch, since negative pitch points upward.
        check(helper, tank.turretYaw() <= 7F && tank.cannonPitch() >= -10F,
                "Turret bypassed traverse or elevation limits");
        // The tank reports no controlling passenger, so vanilla client-side vehicle movement
        // cannot drive it.
        check(helper, tank.getControllingPassenger() == null,
                "Vanilla client vehicle movement could control tank");

        driver.setYRot(0);
        driver.setXRot(0);
        tank.acceptControls(driver, 0, 0, false);
        // Target 24 blocks toward -X and 1.7 up; from here the turret has to swing to larger yaw
        // to face it.
        Vec3 target = tank.position().add(-24, 1.7, 0);
        tank.acceptAimTarget(player(helper), target);
        tank.tick();
        // A non-driver aim target must not move the turret past 3.5 degrees, half of the earlier
        // 7-degree reading.
        check(helper, tank.turretYaw() <= 3.5F, "Non-driver changed aim target");
        tank.acceptAimTarget(driver, target);
        float beforeAim = tank.turretYaw();
        tank.tick();
        // After the driver's target is accepted the turret must keep turning toward it, and the
        // cannon must point upward to make up for shell drop.
        check(helper, tank.turretYaw() > beforeAim && tank.cannonPitch() < 0,
                "Server did not compensate target aim for shell drop");
        // Both a NaN target and a point 1000 blocks away are expected to be rejected, so the
        // turret keeps following the earlier target toward -X and its yaw keeps rising.
        tank.acceptAimTarget(driver, new Vec3(Double.NaN, 0, 0));
        tank.acceptAimTarget(driver, tank.position().add(1000, 0, 0));
        float beforeInvalid = tank.turretYaw();
        tank.tick();
        check(helper, Float.isFinite(tank.cannonPitch()) && tank.turretYaw() > beforeInvalid,
                "Invalid aim target replaced valid server aim");

        driver.stopRiding();
        // After the driver leaves, the tank's hull yaw must not change on the next tick.
        float yaw = tank.getYRot();
        tank.tick();
        check(helper, tank.getYRot() == yaw, "Dismounted tank kept steering");
        helper.succeed();
    }

    public static void testTankInputExpires(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(tank);
        tank.acceptControls(driver, 1, 1, false);
        // Only the first five of these six ticks with tickCount advanced still use the input. The
        // seventh tick below must not steer, since input older than five ticks counts as stale.
        // tick() alone does not advance tickCount, which is why it is bumped by hand.
        for (int i = 0; i < 6; i++) {
            tank.tickCount++;
            tank.tick();
        }
        // The yaw is taken after the last tick that may still use the input, so any change on the
        // next tick would come from stale controls.
        float yaw = tank.getYRot();
        tank.tickCount++;
        tank.tick();
        check(helper, tank.getYRot() == yaw, "Stale input kept steering");
        helper.succeed();
    }

    public static void testTankReloadAndPersistence(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(tank);
        // Only the riding driver may fire; a shot starts a 60-tick reload, during which a second
        // shot is refused.
        check(helper, !tank.fire(player(helper)), "Non-driver fired cannon");
        check(helper, tank.fire(driver) && tank.reloadTicks() == 60, "Driver shot failed");
        check(helper, !tank.fire(driver), "Reload allowed a duplicate shot");
        // 25 damage gives the 75 health checked after reload, alongside the 60-tick reload and the
        // 45-degree turret yaw set next.
        tank.hurtServer(helper.getLevel(), helper.getLevel().damageSources().generic(), 25);
        tank.setTurretYaw(45);

        TagValueOutput output = TagValueOutput.createWithContext(
                ProblemReporter.DISCARDING, helper.getLevel().registryAccess());
        // Writes the tank's state without its entity id and loads it into a fresh tank, so the
        // checks below cover only what the save format keeps.
        tank.saveWithoutId(output);
        TankEntity restored = new TankEntity(Tanks.TANK.get(), helper.getLevel());
        restored.load(TagValueInput.create(
                ProblemReporter.DISCARDING,
                helper.getLevel().registryAccess(),
                output.buildResult()
        ));
        check(helper, restored.health() == 75
                        && restored.reloadTicks() == 60
                        && restored.turretYaw() == 45,
                "Save lost health, reload or aim");
        helper.succeed();
    }

    public static void testTankDeploymentCollision(@NotNull GameTestHelper helper) {
        ServerPlayer player = player(helper);
        // The stone at (6, 1, 6) is the surface clicked from above, and the hit point is the top
        // face's centre, where a tank would be placed.
        BlockPos floor = helper.absolutePos(new BlockPos(6, 1, 6));
        helper.setBlock(new BlockPos(6, 1, 6), Blocks.STONE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Tanks.TANK_ITEM.get()));
        Vec3 location = Vec3.atBottomCenterOf(floor).add(0, 1, 0);
        UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(location, Direction.UP, floor, false));

        // A stone block in the cell above the floor leaves no room for the tank, so this use must
        // leave the one tank item in hand.
        helper.setBlock(new BlockPos(6, 2, 6), Blocks.STONE);
        Tanks.TANK_ITEM.get().useOn(context);
        check(helper, player.getMainHandItem().getCount() == 1, "Blocked deployment consumed tank");

        // Once that cell is cleared, the same click must consume the item and leave exactly one
        // tank within 2 blocks of the hit point.
        helper.setBlock(new BlockPos(6, 2, 6), Blocks.AIR);
        Tanks.TANK_ITEM.get().useOn(context);
        check(helper, player.getMainHandItem().isEmpty(), "Successful deployment did not consume tank");
        List<TankEntity> deployed = helper.getLevel().getEntitiesOfClass(
                TankEntity.class, new AABB(location, location).inflate(2));
        check(helper, deployed.size() == 1, "Deployment did not create exactly one tank");
        helper.succeed();
    }

    public static void testTankMuzzleWall(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(tank);
        // Wall one block up and two ahead along +Z, the direction the unturned tank and cannon
        // face, so it sits in front of the muzzle.
        BlockPos wall = tank.blockPosition().offset(0, 1, 2);
        helper.getLevel().setBlock(wall, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Firing still counts as a shot, but no shell may appear within 6 blocks of the hull, the
        // wall must stay, and the tank keeps its full 100 health.
        check(helper, tank.fire(driver), "Cannon failed near wall");
        check(helper, helper.getLevel().getEntitiesOfClass(
                        TankShell.class, tank.getBoundingBox().inflate(6)).isEmpty(),
                "Shell teleported through muzzle obstruction");
        check(helper, helper.getLevel().getBlockState(wall).is(Blocks.STONE),
                "Shell broke muzzle obstruction");
        check(helper, tank.health() == 100, "Own shell damaged source tank");
        helper.succeed();
    }

    public static void testTankShellDamage(@NotNull GameTestHelper helper) {
        TankEntity source = tank(helper);
        TankEntity target = new TankEntity(Tanks.TANK.get(), helper.getLevel());
        // Target tank 5 blocks along +Z from the source.
        target.setPos(source.position().add(0, 0, 5));
        helper.getLevel().addFreshEntity(target);
        TankShell shell = new TankShell(Tanks.SHELL.get(), helper.getLevel());
        // Marking the shell with the source tank's UUID is what the test relies on to keep the
        // shell from harming the tank that fired it.
        shell.setSourceTank(source.getUUID());
        shell.setPos(source.position().add(0, 1, 0));
        helper.getLevel().addFreshEntity(shell);

        // Sweeping the shell from its start to the target's centre height must hit the target for
        // 40 damage (100 down to 60), spare the source and remove the shell.
        shell.sweepToMuzzle(target.position().add(0, 1, 0));
        check(helper, target.health() == 60, "Direct shell did not damage other tank");
        check(helper, source.health() == 100 && shell.isRemoved(),
                "Shell did not protect source or remove itself");
        helper.succeed();
    }

    public static void testTankShellBallistics(@NotNull GameTestHelper helper) {
        TankShell shell = new TankShell(Tanks.SHELL.get(), helper.getLevel());
        shell.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(6, 5, 6))));
        // One tick at 2.5 blocks per tick along +Z: the shell must start falling while keeping its
        // forward speed within 0.001, so no drag slows it.
        shell.setDeltaMovement(0, 0, 2.5);
        shell.tick();
        check(helper, shell.getDeltaMovement().y < 0 && Math.abs(shell.getDeltaMovement().z - 2.5) < 0.001,
                "Shell did not retain muzzle speed or apply gravity");

        // Solves aim for targets from 8 to 192 blocks away and 3 below to 4 above the gun, then
        // replays each shot with its own simple trajectory model.
        for (double range : new double[]{8, 24, 64, 128, 192}) {
            for (double rise : new double[]{-3, 0, 4}) {
                TankBallistics.Aim aim = TankBallistics.solve(Vec3.ZERO, new Vec3(0, rise, range));
                Vec3 direction = Vec3.directionFromRotation(aim.pitch(), aim.yaw());
                // The model shot leaves 3.4 blocks along the barrel at 4 blocks per tick.
                Vec3 position = direction.scale(3.4);
                Vec3 velocity = direction.scale(4.0);
                for (int tick = 0; tick < 100; tick++) {
                    // Gravity of 0.015 per tick is applied before each step, so the velocity of a
                    // step already includes that tick's drop.
                    velocity = velocity.add(0, -0.015, 0);
                    Vec3 next = position.add(velocity);
                    // When a step crosses the target's z, the height is interpolated at the
                    // crossing; for example a step from z 62 to z 66 toward range 64 uses half of
                    // that step's vertical velocity.
                    if (next.z >= range) {
                        double fraction = (range - position.z) / (next.z - position.z);
                        double impactY = position.y + velocity.y * fraction;
                        check(helper, Math.abs(impactY - rise) < 0.03,
                                "Compensated trajectory missed target at range " + range);
                        break;
                    }
                    position = next;
                    // Reaching the 100th step without crossing the target's range fails the test.
                    check(helper, tick < 99, "Compensated trajectory never reached target");
                }
            }
        }
        helper.succeed();
    }

    public static void testTankSolidCollision(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        TankEntity other = new TankEntity(Tanks.TANK.get(), helper.getLevel());
        // Places the second tank its own hull width plus 0.2 ahead along +Z, leaving a 0.2-block
        // gap.
        other.setPos(tank.position().add(0, 0, tank.getBbWidth() + 0.2));
        helper.getLevel().addFreshEntity(other);
        double start = tank.getZ();
        // A 3-block move must stop at the other tank, so the tank may advance by less than 0.3
        // along z.
        tank.move(MoverType.SELF, new Vec3(0, 0, 3));
        check(helper, tank.getZ() < start + 0.3, "Tank drove through another tank");
        helper.succeed();
    }

    public static void testTankBlastRespectsWalls(@NotNull GameTestHelper helper) {
        TankEntity source = tank(helper);
        TankEntity target = new TankEntity(Tanks.TANK.get(), helper.getLevel());
        target.setPos(source.position().add(0, 0, 4));
        helper.getLevel().addFreshEntity(target);
        // Stone two blocks ahead and one up stands between the source and a target 4 blocks away.
        BlockPos wall = source.blockPosition().offset(0, 1, 2);
        helper.getLevel().setBlock(wall, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        TankShell shell = new TankShell(Tanks.SHELL.get(), helper.getLevel());
        shell.setSourceTank(source.getUUID());
        shell.setPos(source.position().add(0, 1, 0));
        helper.getLevel().addFreshEntity(shell);
        // The sweep crosses the wall before the target; the target must keep full health and the
        // wall must stand, so neither the hit nor the blast passes through.
        shell.sweepToMuzzle(target.position().add(0, 1, 0));

        check(helper, target.health() == 100, "Shell blast passed through a wall");
        check(helper, helper.getLevel().getBlockState(wall).is(Blocks.STONE),
                "Shell blast destroyed wall");
        helper.succeed();
    }

    /**
     * Advances tickCount together with tick, so input age and fire cadence move on for each
     * simulated tick; PiranhaEntity is passed in as it is a TankEntity subtype.
     */
    private static void tickVehicle(TankEntity vehicle) {
        vehicle.tickCount++;
        vehicle.tick();
    }

    /**
     * Same placement as tank(), including the disabled gravity.
     */
    private static PiranhaEntity piranha(GameTestHelper helper) {
        PiranhaEntity vehicle = new PiranhaEntity(Tanks.PIRANHA.get(), helper.getLevel());
        vehicle.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(6, 2, 6))));
        vehicle.setNoGravity(true);
        helper.getLevel().addFreshEntity(vehicle);
        return vehicle;
    }

    public static void testPiranhaCraftingAndDeployment(@NotNull GameTestHelper helper) {
        ItemStack iron = new ItemStack(Items.IRON_BLOCK);
        ItemStack stone = new ItemStack(Items.SMOOTH_STONE);
        // Unlike the tank recipe, the top corners are empty and a dispenser takes the centre.
        CraftingInput input = CraftingInput.of(3, 3, List.of(
                ItemStack.EMPTY, iron, ItemStack.EMPTY,
                iron, new ItemStack(Items.DISPENSER), iron,
                stone, stone, stone
        ));
        Optional<RecipeHolder<CraftingRecipe>> recipe = helper.getLevel()
                .recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
        check(helper, recipe.isPresent()
                        && recipe.get().value().assemble(input).is(Tanks.PIRANHA_ITEM.get()),
                "Piranha recipe failed");

        ServerPlayer driver = player(helper);
        driver.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Tanks.PIRANHA_ITEM.get()));
        helper.setBlock(new BlockPos(6, 1, 6), Blocks.STONE);
        Vec3 point = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(6, 2, 6)));
        UseOnContext context = new UseOnContext(driver, InteractionHand.MAIN_HAND,
                new BlockHitResult(point, Direction.UP,
                        helper.absolutePos(new BlockPos(6, 1, 6)), false));
        // Clicking the top of the stone floor must consume the only Piranha item and spawn exactly
        // one Piranha within 3 blocks.
        Tanks.PIRANHA_ITEM.get().useOn(context);

        List<PiranhaEntity> vehicles = helper.getLevel().getEntitiesOfClass(
                PiranhaEntity.class, new AABB(point, point).inflate(3));
        check(helper, vehicles.size() == 1 && driver.getMainHandItem().isEmpty(),
                "Deployment did not consume item and spawn Piranha");
        // A fresh Piranha starts at 50 health, half the tank's 100.
        check(helper, vehicles.getFirst().health() == 50, "Piranha has wrong starting health");
        helper.succeed();
    }

    public static void testPiranhaControlsAndInputExpiry(@NotNull GameTestHelper helper) {
        PiranhaEntity vehicle = piranha(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(vehicle);

        // Controls, fire included, from a player who is not riding must neither heat the gun nor
        // turn the hull.
        vehicle.acceptControls(player(helper), 1, 1, true);
        tickVehicle(vehicle);
        check(helper, vehicle.heat() == 0 && vehicle.getYRot() == 0,
                "Non-driver controlled Piranha");

        vehicle.acceptControls(driver, 1, 1, true);
        tickVehicle(vehicle);
        // One tick of full driver input must fire once (heat 5), turn more than the tank's
        // 2.2-degree cap, and start moving at over 0.012 blocks per tick.
        check(helper, vehicle.heat() == 5
                        && vehicle.getYRot() > 2.2
                        && vehicle.getDeltaMovement().length() > 0.012,
                "Piranha did not accelerate, turn or fire");

        // Six more ticks let that single input go stale; over the next four ticks heat may only
        // fall by one per tick, never below 0, and yaw must not change.
        for (int i = 0; i < 6; i++) {
            tickVehicle(vehicle);
        }
        int heat = vehicle.heat();
        float yaw = vehicle.getYRot();
        for (int i = 0; i < 4; i++) {
            tickVehicle(vehicle);
        }
        check(helper, vehicle.heat() == Math.max(0, heat - 4) && vehicle.getYRot() == yaw,
                "Expired input kept firing or turning");

        // A single held-fire tick followed by a release; the release must stop firing at once, so
        // heat only cools over the four ticks that follow.
        vehicle.acceptControls(driver, 0, 0, true);
        tickVehicle(vehicle);
        vehicle.acceptControls(driver, 0, 0, false);
        int releasedHeat = vehicle.heat();
        for (int i = 0; i < 4; i++) {
            tickVehicle(vehicle);
        }
        check(helper, vehicle.heat() == Math.max(0, releasedHeat - 4),
                "Released fire kept shooting");

        // Fire is held while the driver leaves and boards again; the remount must drop that input,
        // so the next tick only cools by one.
        vehicle.acceptControls(driver, 0, 0, true);
        driver.stopRiding();
        driver.startRiding(vehicle);
        int remountedHeat = vehicle.heat();
        tickVehicle(vehicle);
        check(helper, vehicle.heat() == Math.max(0, remountedHeat - 1),
                "Remount resumed stale automatic fire");
        driver.stopRiding();
        helper.succeed();
    }

    public static void testPiranhaBulletsAndWalls(@NotNull GameTestHelper helper) {
        PiranhaEntity vehicle = piranha(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(vehicle);
        // A no-AI, gravity-free cow 5 blocks ahead and half a block up is the bullet target; if it
        // cannot be created the check fails and the test returns.
        Cow target = EntityTypes.COW.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        check(helper, target != null, "Could not create bullet target");
        if (target == null) {
            return;
        }
        target.setNoAi(true);
        target.setNoGravity(true);
        target.setPos(vehicle.position().add(0, 0.5, 5));
        helper.getLevel().addFreshEntity(target);

        // Each bullet takes 2.5 health from the cow (10 to 7.5, then 5), and a shot is refused on
        // the same tick as the last one.
        check(helper, vehicle.fire(driver) && target.getHealth() == 7.5F,
                "First bullet missed or had wrong damage");
        check(helper, !vehicle.fire(driver), "Fire rate limit allowed duplicate shot");
        // Two ticks later the next shot must land even though the cow was just hurt, so hit
        // immunity does not swallow rapid hits.
        tickVehicle(vehicle);
        tickVehicle(vehicle);
        check(helper, vehicle.fire(driver) && target.getHealth() == 5F,
                "Rapid second hit was lost to immunity frames");

        // A stone wall across x 4 to 8 and y 2 to 5 at z 7, between the vehicle at z 6 and the cow
        // 5 blocks further on.
        for (int x = 4; x <= 8; x++) {
            for (int y = 2; y <= 5; y++) {
                helper.setBlock(new BlockPos(x, y, 7), Blocks.STONE);
            }
        }
        tickVehicle(vehicle);
        tickVehicle(vehicle);
        // Firing still succeeds but the cow keeps 5 health, the wall block in the line of fire
        // remains, and neither the Piranha nor its driver loses health.
        check(helper, vehicle.fire(driver) && target.getHealth() == 5F,
                "Bullet passed through a wall before the muzzle");
        check(helper, vehicle.health() == 50 && driver.getHealth() == 20,
                "Own bullets damaged vehicle or driver");
        check(helper, helper.getBlockState(new BlockPos(6, 3, 7)).is(Blocks.STONE),
                "Bullet destroyed terrain");
        driver.stopRiding();
        helper.succeed();
    }

    public static void testPiranhaArmorAndRange(@NotNull GameTestHelper helper) {
        PiranhaEntity vehicle = piranha(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(vehicle);
        TankEntity target = tank(helper);
        target.setPos(vehicle.position().add(0, 0, 5));
        // A 2.5 bullet against the tank's armour is expected to remove only 0.3 health, leaving
        // 99.7.
        check(helper, vehicle.fire(driver) && Math.abs(target.health() - 99.7F) < 0.001F,
                "Bullet damage against tank armor is wrong");

        // At 70 blocks the tank is out of bullet range, so another shot must leave its health at
        // 99.7.
        target.setPos(vehicle.position().add(0, 0, 70));
        tickVehicle(vehicle);
        tickVehicle(vehicle);
        check(helper, vehicle.fire(driver) && Math.abs(target.health() - 99.7F) < 0.001F,
                "Bullet exceeded its range");
        driver.stopRiding();
        helper.succeed();
    }

    public static void testPiranhaHeatAndPersistence(@NotNull GameTestHelper helper) {
        PiranhaEntity vehicle = piranha(helper);
        ServerPlayer driver = player(helper);
        driver.startRiding(vehicle);
        // Holds fire for at most 80 ticks, stopping as soon as the gun overheats; at that moment
        // heat must be exactly 100.
        for (int i = 0; i < 80 && !vehicle.overheated(); i++) {
            vehicle.acceptControls(driver, 0, 0, true);
            tickVehicle(vehicle);
        }
        check(helper, vehicle.overheated() && vehicle.heat() == 100,
                "Sustained fire did not overheat");
        // Two ticks later the overheat lock must still refuse a shot.
        tickVehicle(vehicle);
        tickVehicle(vehicle);
        check(helper, !vehicle.fire(driver), "Overheat lock allowed firing");

        // 15 damage from 50 leaves the 35 health checked after the save and load.
        vehicle.hurtServer(helper.getLevel(), helper.getLevel().damageSources().generic(), 15);
        TagValueOutput output = TagValueOutput.createWithContext(
                ProblemReporter.DISCARDING, helper.getLevel().registryAccess());
        vehicle.saveWithoutId(output);
        PiranhaEntity restored = new PiranhaEntity(Tanks.PIRANHA.get(), helper.getLevel());
        restored.load(TagValueInput.create(
                ProblemReporter.DISCARDING,
                helper.getLevel().registryAccess(),
                output.buildResult()
        ));
        // The restored copy must keep the same heat, the overheat lock and 35 health.
        check(helper, restored.heat() == vehicle.heat()
                        && restored.overheated()
                        && restored.health() == 35,
                "Saving lost heat, overheat lock or health");

        driver.stopRiding();
        // Only the original vehicle keeps ticking; 70 empty ticks must bring heat to 30 or below
        // and release the lock so the next shot works.
        for (int i = 0; i < 70; i++) {
            tickVehicle(vehicle);
        }
        check(helper, !vehicle.overheated() && vehicle.heat() <= 30,
                "Piranha did not cool while empty");
        driver.startRiding(vehicle);
        check(helper, vehicle.fire(driver), "Cooled machine gun did not fire again");
        driver.stopRiding();
        helper.succeed();
    }

    public static void testPiranhaRepairAndDestruction(@NotNull GameTestHelper helper) {
        PiranhaEntity vehicle = piranha(helper);
        ServerPlayer driver = player(helper);
        // 5 damage leaves 45; one ingot must return it only to the 50 maximum rather than 55.
        vehicle.hurtServer(helper.getLevel(), helper.getLevel().damageSources().generic(), 5);
        driver.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 2));
        check(helper, vehicle.repair(driver, InteractionHand.MAIN_HAND)
                        && vehicle.health() == 50,
                "Repair exceeded Piranha maximum health");
        // At full health a repair must be refused and must keep the one remaining ingot.
        check(helper, !vehicle.repair(driver, InteractionHand.MAIN_HAND)
                        && driver.getMainHandItem().getCount() == 1,
                "Full vehicle consumed repair material");

        driver.startRiding(vehicle);
        // 50 damage is lethal for the Piranha; it must start destroying, eject its driver and
        // refuse to fire, then be gone after the same 65-tick wait as the tank.
        vehicle.hurtServer(helper.getLevel(), helper.getLevel().damageSources().generic(), 50);
        check(helper, vehicle.destroying() && driver.getVehicle() == null && !vehicle.fire(driver),
                "Destroyed Piranha kept its driver or fired");
        helper.runAfterDelay(65, () -> {
            check(helper, vehicle.isRemoved(), "Destroyed Piranha remained in world");
            helper.succeed();
        });
    }

    public static void testVehicleCabinSeats(@NotNull GameTestHelper helper) {
        TankEntity tank = tank(helper);
        PiranhaEntity piranha = piranha(helper);
        piranha.setPos(tank.position().add(5, 0, 0));
        ServerPlayer driver = player(helper);

        // Runs the same seat checks on the tank and the Piranha, with the Piranha placed 5 blocks
        // to the side.
        for (TankEntity vehicle : List.of(tank, piranha)) {
            check(helper, driver.startRiding(vehicle), "Driver could not enter cabin");
            // Positioning the rider directly sets the driver's height right away, so it can be
            // measured against the vehicle.
            vehicle.positionRider(driver);
            double seat = driver.getY() - vehicle.getY();
            // The driver must sit between 0 and 0.5 blocks above the vehicle's base and match
            // seatHeight within 0.001.
            check(helper, seat > 0 && seat < 0.5
                            && Math.abs(seat - vehicle.seatHeight()) < 0.001,
                    "Driver seat is above the hull instead of inside the cabin");
            check(helper, driver.getY() < vehicle.getY() + 0.5,
                    "Driver was positioned on top of vehicle");
            driver.stopRiding();
            check(helper, driver.getVehicle() == null, "Driver remained mounted after leaving cabin");
        }
        helper.succeed();
    }
}
