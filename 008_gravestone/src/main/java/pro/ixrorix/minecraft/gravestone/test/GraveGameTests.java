/*
 * Game tests that drive the gravestone feature end to end. They stage blocks and a mock survival
 * player, then either trigger a death through Gravestone.onLivingDeath or call GraveBlockEntity,
 * SafeGraveLocation and GraveRecovery directly. Afterwards they inspect GraveRegistry,
 * PendingGraves, the block entities and the player's slots. Each test takes a GameTestHelper and
 * reports through succeed or fail, returning right after any fail. Structure-relative positions
 * are converted with helper.absolutePos before they reach the level, registry or player. Totals
 * compared with itemCount and recoverItems count single items rather than stacks.
 */
package pro.ixrorix.minecraft.gravestone.test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;
import pro.ixrorix.minecraft.gravestone.data.GraveRecord;
import pro.ixrorix.minecraft.gravestone.data.GraveRegistry;
import pro.ixrorix.minecraft.gravestone.data.PendingGraves;
import pro.ixrorix.minecraft.gravestone.util.GraveRecovery;
import pro.ixrorix.minecraft.gravestone.util.SafeGraveLocation;
import pro.ixrorix.minecraft.zerolib.display.TextDisplayHelper;

/**
 * Holder for static game-test methods, with no instance state; tests share only the world,
 * registries and pending data they read and write, which is why several of them remove the graves
 * they create before succeeding.
 */
public final class GraveGameTests {
    /**
     * Private so the holder cannot be instantiated; every member is static.
     */
    private GraveGameTests() {}

    /**
     * Checks that a death far below the End's build range still produces one grave at the rescue
     * height on an explosion-proof platform, that a second death does not overwrite it, and that
     * recovery puts each item back into its original slot.
     */
    public static void testVoidDeathCreatesRecoveryPlatform(@NotNull GameTestHelper helper) {
        // Works in the End rather than the helper's structure level, so its positions are absolute
        // world coordinates and not passed through helper.absolutePos.
        ServerLevel end = helper.getLevel().getServer().getLevel(Level.END);
        if (end == null) {
            helper.fail("End dimension is unavailable");
            return;
        }

        // The origin's Y is 64 below the End's minimum build height, so the player later stands in
        // the void beneath the world.
        BlockPos origin = new BlockPos(512, end.getMinY() - 64, 512);
        // Clears an 11 by 11 column over the full build height around the origin, so there is no
        // ground anywhere near the death point for the grave logic to land on.
        for (int dx = -5; dx <= 5; ++dx) {
            for (int dz = -5; dz <= 5; ++dz)
                for (int y = end.getMinY(); y < end.getMaxY(); ++y)
                    end.setBlock(new BlockPos(origin.getX() + dx, y, origin.getZ() + dz), Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_ALL);
        }

        ServerPlayer player = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        player.setServerLevel(end);
        player.setPos(Vec3.atBottomCenterOf(origin));
        // Stages 7 diamonds in slot 8, a totem in the offhand and one accessory, giving 7 + 1 + 1
        // = 9 items the grave must hold.
        player.getInventory().setItem(8, new ItemStack(Items.DIAMOND, 7));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        Container accessories = PlayerAccessoryData.getContainer(player);
        accessories.setItem(0, new ItemStack(Accessories.CLOUD_IN_A_BOTTLE.get()));

        Gravestone.onLivingDeath(player);

        // The registry is looked up by the End level, the same level the player was moved into,
        // since graves are tracked per level.
        List<GraveRecord> records = GraveRegistry.get(end).findByOwner(player.getUUID());
        // Requires a single record holding all 9 items, and both the inventory and the accessory
        // container drained, so nothing was dropped or left on the player.
        if (records.size() != 1 || records.getFirst().itemCount() != 9
                || !player.getInventory().isEmpty() || !accessories.isEmpty()) {
            helper.fail("Void death did not preserve the complete inventory in a searchable grave");
            return;
        }

        BlockPos gravePos = records.getFirst().position();
        // The grave must sit exactly at Y 64, the rescue height used for void deaths here, rather
        // than near the death position.
        if (gravePos.getY() != 64) {
            helper.fail("Void grave was not placed above the void at the rescue height");
            return;
        }
        // Every block of the 3 by 3 layer directly under the grave must be the rescue end stone.
        for (int dx = -1; dx <= 1; ++dx)
            for (int dz = -1; dz <= 1; ++dz)
                if (!end.getBlockState(gravePos.offset(dx, -1, dz)).is(Gravestone.RESCUE_END_STONE.get())) {
                    helper.fail("Void grave is missing its end stone rescue platform");
                    return;
                }

        // The explosion is only constructed, never run; it exists to be passed to onExplosionHit
        // so each block can be tested one at a time.
        ServerExplosion explosion = new ServerExplosion(end, null, end.damageSources().explosion(null, null), null,
                Vec3.atCenterOf(gravePos), 6.0F, false, Explosion.BlockInteraction.DESTROY);
        for (int dx = -1; dx <= 1; ++dx)
            for (int dz = -1; dz <= 1; ++dz) {
                BlockPos supportPos = gravePos.offset(dx, -1, dz);
                // The state is captured before the hit, so the tag checks below test the original
                // block even if the hit replaced it.
                BlockState support = end.getBlockState(supportPos);
                // The drop consumer discards anything produced; the test only cares whether the
                // block is still end stone afterwards.
                support.onExplosionHit(end, supportPos, explosion, (stack, droppedAt) -> {});
                // Each platform block must survive the hit and carry both the dragon-immune and
                // wither-immune block tags.
                if (!end.getBlockState(supportPos).is(Gravestone.RESCUE_END_STONE.get())
                        || !support.is(BlockTags.DRAGON_IMMUNE) || !support.is(BlockTags.WITHER_IMMUNE)) {
                    helper.fail("Rescue platform is vulnerable to explosions, the dragon, or the wither");
                    return;
                }
            }
        if (!end.getBlockState(gravePos).is(BlockTags.DRAGON_IMMUNE)
                || !end.getBlockState(gravePos).is(BlockTags.WITHER_IMMUNE)) {
            helper.fail("Rescue grave is vulnerable to the dragon or wither");
            return;
        }

        // Keeps a reference to the first grave's block entity so the identity check below can
        // detect a replacement at the same position.
        GraveBlockEntity grave = (GraveBlockEntity) end.getBlockEntity(gravePos);
        // One emerald gives the second death something to store, so it should produce a separate
        // record.
        player.getInventory().setItem(0, new ItemStack(Items.EMERALD));
        Gravestone.onLivingDeath(player);
        List<GraveRecord> repeated = GraveRegistry.get(end).findByOwner(player.getUUID());
        // Two records are expected, and the first position must still hold the same, non-empty
        // block entity; any replacement or emptying counts as an overwrite.
        if (repeated.size() != 2 || end.getBlockEntity(gravePos) != grave || grave.isEmpty()) {
            helper.fail("Repeated void death overwrote an existing grave");
            return;
        }

        // Recovery must return all 9 items and restore them to their original places: 7 diamonds
        // in slot 8, the totem in the offhand and the accessory in accessory slot 0.
        if (grave.recoverItems(player) != 9 || player.getInventory().getItem(8).getCount() != 7
                || !player.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.TOTEM_OF_UNDYING)
                || !accessories.getItem(0).is(Accessories.CLOUD_IN_A_BOTTLE.get())) {
            helper.fail("Void grave did not restore the original inventory and accessories");
            return;
        }
        // Removes every grave this test made, along with its label, so the shared End is left
        // clear of them.
        for (GraveRecord record : repeated) {
            GraveBlockEntity remaining = (GraveBlockEntity) end.getBlockEntity(record.position());
            remaining.recoverItems(player);
            remaining.removeTextDisplay();
            end.removeBlock(record.position(), false);
        }
        helper.succeed();
    }

    /**
     * Checks that when a death happens in the void, the grave goes to the last position recorded
     * as safe rather than to the death point.
     */
    public static void testVoidDeathUsesLastSafePosition(@NotNull GameTestHelper helper) {
        BlockPos standing = new BlockPos(1, 2, 1);
        helper.setBlock(standing.below(), Blocks.STONE);
        ServerPlayer player = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        player.setPos(Vec3.atBottomCenterOf(helper.absolutePos(standing)));
        // Captures the current standing spot, on stone at structure position (1, 2, 1), as the
        // safe position before the player is moved.
        GraveRecovery.recordSafePosition(player);
        // Moves the player 64 blocks along X and Z and 64 below the level's minimum Y, putting the
        // death point in the void and outside the structure.
        player.setPos(player.getX() + 64.0D, helper.getLevel().getMinY() - 64, player.getZ() + 64.0D);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));

        Gravestone.onLivingDeath(player);

        List<GraveRecord> records = GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID());
        // The grave must occupy the exact remembered block and hold all 3 diamonds.
        if (records.size() != 1 || !records.getFirst().position().equals(helper.absolutePos(standing))
                || records.getFirst().itemCount() != 3) {
            helper.fail("Void death did not use the player's remembered safe ground");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that when no block can host a grave, the death is saved as a pending entry that
     * survives serialization, stays unplaced while blocked, and is placed exactly once when space
     * opens.
     */
    public static void testBlockedGravePersistsAndRetries(@NotNull GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The origin is an absolute position 64 blocks into the structure on each axis, and it is
        // cleared and filled independently of the structure's own blocks.
        BlockPos origin = helper.absolutePos(new BlockPos(64, 64, 64));
        // Fills a 9 by 9 column over the whole build height with water, so every candidate spot
        // near the death point is in fluid.
        for (int dx = -4; dx <= 4; ++dx)
            for (int dz = -4; dz <= 4; ++dz)
                for (int y = level.getMinY(); y < level.getMaxY(); ++y)
                    level.setBlock(new BlockPos(origin.getX() + dx, y, origin.getZ() + dz),
                            Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);

        ServerPlayer player = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        player.setPos(Vec3.atBottomCenterOf(origin));
        player.getInventory().setItem(8, new ItemStack(Items.DIAMOND, 7));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        // Same 9-item setup as the void test: 7 diamonds, a totem and one accessory.
        PlayerAccessoryData.getContainer(player).setItem(0, new ItemStack(Accessories.CLOUD_IN_A_BOTTLE.get()));

        Gravestone.onLivingDeath(player);

        PendingGraves pending = PendingGraves.get(level);
        // Finds this player's entry by comparing the OwnerUuid string stored in the entry's
        // contents; entries without that key fall back to an empty string and never match.
        PendingGraves.Entry entry = pending.entries().stream()
                .filter(candidate -> candidate.contents().getString("OwnerUuid").orElse("")
                        .equals(player.getUUID().toString()))
                .findFirst().orElse(null);
        // A blocked death must move all 9 items into pending data, leave the player and
        // accessories empty, and create no registry record.
        if (entry == null || entry.itemCount() != 9 || !player.getInventory().isEmpty()
                || !PlayerAccessoryData.getContainer(player).isEmpty()
                || !GraveRegistry.get(level).findByOwner(player.getUUID()).isEmpty()) {
            helper.fail("Blocked placement did not preserve the full inventory in saved pending data");
            return;
        }
        // Encodes the pending data to NBT and parses it back, so the retry below runs on data that
        // has been through the same codec used for saving.
        PendingGraves restored = PendingGraves.CODEC.parse(NbtOps.INSTANCE,
                PendingGraves.CODEC.encodeStart(NbtOps.INSTANCE, pending).getOrThrow()).getOrThrow();
        // Picks the restored entry by id, which must survive the round trip unchanged.
        PendingGraves.Entry restoredEntry = restored.entries().stream()
                .filter(candidate -> candidate.id().equals(entry.id()))
                .findFirst().orElseThrow();
        // While the column is still water, the retry must report failure and place nothing.
        if (GraveRecovery.placePending(level, restored, restoredEntry)) {
            helper.fail("A grave was incorrectly placed in a fluid-filled column");
            return;
        }

        // Carves a 3 by 3 by 3 air pocket centred on the origin, giving the retry an air block
        // with air above.
        for (int dx = -1; dx <= 1; ++dx)
            for (int dz = -1; dz <= 1; ++dz)
                for (int dy = -1; dy <= 1; ++dy)
                    level.setBlock(origin.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Now the retry must succeed and also remove the entry from the restored pending list it
        // was given.
        if (!GraveRecovery.placePending(level, restored, restoredEntry) || !restored.entries().isEmpty()) {
            helper.fail("Saved pending grave did not recover after a safe pocket became available");
            return;
        }
        // Drops the entry from the original pending data and then calls placePending again with
        // the already placed entry; the check below still requires a single grave, so this repeat
        // must not produce a second one.
        pending.remove(entry.id());
        GraveRecovery.placePending(level, restored, restoredEntry);

        List<GraveRecord> records = GraveRegistry.get(level).findByOwner(player.getUUID());
        // Exactly one grave must exist, and recovering it must return all 9 items to their
        // original slots.
        if (records.size() != 1 || !(level.getBlockEntity(records.getFirst().position()) instanceof GraveBlockEntity grave)
                || grave.recoverItems(player) != 9 || player.getInventory().getItem(8).getCount() != 7
                || !player.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.TOTEM_OF_UNDYING)
                || !PlayerAccessoryData.getContainer(player).getItem(0).is(Accessories.CLOUD_IN_A_BOTTLE.get())) {
            helper.fail("Saved inventory retry lost or duplicated items");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that a requested position beyond the world border and above the build limit is moved
     * to a spot inside the border and inside the build range.
     */
    public static void testGravePlacementRespectsWorldBounds(@NotNull GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // X is 128 blocks past the border's maximum X, and Y is 128 above the maximum build
        // height.
        BlockPos outside = new BlockPos((int) level.getWorldBorder().getMaxX() + 128, level.getMaxY() + 128, 512);
        GraveBlockEntity grave = SafeGraveLocation.placeGrave(level, outside, null);
        // The accepted range is inside the border, below maxY - 1 and at least minY + 2.
        if (grave == null || !level.getWorldBorder().isWithinBounds(new AABB(grave.getBlockPos()))
                || grave.getBlockPos().getY() >= level.getMaxY() - 1 || grave.getBlockPos().getY() < level.getMinY() + 2) {
            helper.fail("Grave placement escaped the world border or build height");
            return;
        }
        level.removeBlock(grave.getBlockPos(), false);
        helper.succeed();
    }

    /**
     * Checks grave placement when the world border leaves a single usable column.
     */
    public static void testGraveFitsNarrowWorldBorder(@NotNull GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        WorldBorder border = level.getWorldBorder();
        // The current border centre and size are saved so the finally block can restore them for
        // other tests.
        double previousX = border.getCenterX();
        double previousZ = border.getCenterZ();
        double previousSize = border.getSize();
        BlockPos origin = new BlockPos(5000, 100, 5000);
        try {
            // A centre of 5000.5 with size 1.0 makes the border span X and Z from 5000 to 5001,
            // which is exactly block column (5000, 5000).
            border.setCenter(5000.5D, 5000.5D);
            border.setSize(1.0D);
            // Clears that column over the full height so it has no natural ground, forcing
            // placement to build its own support.
            for (int y = level.getMinY(); y < level.getMaxY(); ++y)
                level.setBlock(new BlockPos(5000, y, 5000), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

            GraveBlockEntity grave = SafeGraveLocation.placeGrave(level, origin, null);
            // The grave must land exactly on the requested block, with a rescue stone directly
            // below it.
            if (grave == null || !grave.getBlockPos().equals(origin)
                    || !level.getBlockState(origin.below()).is(Gravestone.RESCUE_STONE.get())) {
                helper.fail("Narrow world border did not receive a grave on a compact fixed pedestal");
                return;
            }
            level.removeBlock(origin, false);
            helper.succeed();
        } finally {
            border.setCenter(previousX, previousZ);
            border.setSize(previousSize);
        }
    }

    /**
     * Checks that SafeGraveLocation.isSafeGravePosition rejects a block that is in water, a block
     * with lava above it, and blocks standing on sand, gravel, ice, frosted ice or magma.
     */
    public static void testGraveLocationRejectsFluids(@NotNull GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 2, 1);
        helper.setBlock(pos.below(), Blocks.STONE);
        helper.setBlock(pos, Blocks.WATER);
        if (SafeGraveLocation.isSafeGravePosition(helper.getLevel(), helper.absolutePos(pos))) {
            helper.fail("Water was accepted as a safe grave position");
            return;
        }

        // Clears the water first, so only the lava above is being tested.
        helper.setBlock(pos, Blocks.AIR);
        helper.setBlock(pos.above(), Blocks.LAVA);
        if (SafeGraveLocation.isSafeGravePosition(helper.getLevel(), helper.absolutePos(pos))) {
            helper.fail("Lava above the grave was accepted as safe");
            return;
        }
        // Removes the lava again, so each iteration below tests only the block used as support.
        helper.setBlock(pos.above(), Blocks.AIR);
        for (Block unstable : new Block[] { Blocks.SAND, Blocks.GRAVEL, Blocks.ICE, Blocks.FROSTED_ICE,
                Blocks.MAGMA_BLOCK }) {
            helper.setBlock(pos.below(), unstable);
            if (SafeGraveLocation.isSafeGravePosition(helper.getLevel(), helper.absolutePos(pos))) {
                helper.fail("Unstable or harmful support was accepted for a grave");
                return;
            }
        }
        helper.succeed();
    }

    /**
     * Checks that a grave block placed on stone has a GraveBlockEntity that stores a full 64-item
     * stack unchanged.
     */
    public static void testGraveBlockPlacementAndStorage(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);

        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        if (helper.getLevel().getBlockEntity(helper.absolutePos(gravePos)) instanceof GraveBlockEntity graveBe) {
            graveBe.setItem(0, new ItemStack(Items.DIAMOND, 64));
            if (!graveBe.getItem(0).is(Items.DIAMOND) || graveBe.getItem(0).getCount() != 64) {
                helper.fail("GraveBlockEntity failed to store diamond stack properly!");
                return;
            }
            helper.succeed();
        } else {
            helper.fail("Expected GraveBlockEntity at " + gravePos + " but found none!");
        }
    }

    /**
     * Checks that storing takes the whole inventory plus every equipment slot, and that recovery
     * puts each item back in its own slot.
     */
    public static void testGraveStoresAndRestoresEquipment(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);
        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for equipment recovery test");
            return;
        }

        // Stages 7 diamonds plus single items in seven equipment slots, so the expected total is 7
        // + 7 = 14.
        player.getInventory().setItem(8, new ItemStack(Items.DIAMOND, 7));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.DIAMOND_BOOTS));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.DIAMOND_LEGGINGS));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.WOLF_ARMOR));
        player.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));

        if (!(helper.getLevel().getBlockEntity(helper.absolutePos(gravePos)) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Expected GraveBlockEntity for equipment recovery test");
            return;
        }

        // storeItems returns the number of items taken, counted per item, and must be 14.
        int stored = graveBe.storeItems(player);
        if (stored != 14 || !player.getInventory().isEmpty()) {
            helper.fail("Grave did not remove the complete player inventory and equipment");
            return;
        }
        int recovered = graveBe.recoverItems(player);
        if (recovered != 14
                || !player.getInventory().getItem(8).is(Items.DIAMOND)
                || !player.getItemBySlot(EquipmentSlot.FEET).is(Items.DIAMOND_BOOTS)
                || !player.getItemBySlot(EquipmentSlot.LEGS).is(Items.DIAMOND_LEGGINGS)
                || !player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE)
                || !player.getItemBySlot(EquipmentSlot.HEAD).is(Items.DIAMOND_HELMET)
                || !player.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.TOTEM_OF_UNDYING)
                || !player.getItemBySlot(EquipmentSlot.BODY).is(Items.WOLF_ARMOR)
                || !player.getItemBySlot(EquipmentSlot.SADDLE).is(Items.SADDLE)) {
            helper.fail("Grave did not restore every inventory and equipment slot without loss");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks a death where only accessory slots hold items, and that the resulting grave keeps
     * those items through a save and load of its block entity.
     */
    public static void testAccessoryOnlyDeathCreatesAndRecoversGrave(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos playerPos = new BlockPos(1, 2, 1);
        helper.setBlock(groundPos, Blocks.STONE);

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for accessory death test");
            return;
        }
        player.setPos(Vec3.atBottomCenterOf(helper.absolutePos(playerPos)));

        Container accessories = PlayerAccessoryData.getContainer(player);
        accessories.setItem(0, new ItemStack(Accessories.CLOUD_IN_A_BOTTLE.get()));
        accessories.setItem(5, new ItemStack(Accessories.LAVA_CHARM.get()));
        // The player stands on stone, so this death should produce a normally placed grave.
        Gravestone.onLivingDeath(player);

        List<GraveRecord> active = GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID());
        // Expects one record counting the 2 accessories, and an empty accessory container.
        if (active.size() != 1 || active.getFirst().itemCount() != 2 || !accessories.isEmpty()) {
            helper.fail("Accessory-only death did not move every accessory into a searchable grave");
            return;
        }
        BlockPos gravePosition = active.getFirst().position();
        if (!(helper.getLevel().getBlockEntity(gravePosition) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Accessory-only grave block entity was not available for recovery");
            return;
        }
        // Saves the block entity with full metadata and rebuilds it with loadStatic, in the way a
        // chunk save and reload would.
        CompoundTag savedGrave = graveBe.saveWithFullMetadata(helper.getLevel().registryAccess());
        BlockEntity loaded = BlockEntity.loadStatic(gravePosition, graveBe.getBlockState(), savedGrave,
                helper.getLevel().registryAccess());
        if (!(loaded instanceof GraveBlockEntity reloadedGrave)) {
            helper.fail("Accessory grave did not survive block-entity serialization");
            return;
        }
        // Swaps the reloaded instance into the level, so recovery runs against data that went
        // through serialization.
        helper.getLevel().removeBlockEntity(gravePosition);
        helper.getLevel().setBlockEntity(reloadedGrave);

        int recovered = reloadedGrave.recoverItems(player);
        // Both accessories must return to their original slots 0 and 5, and the recovered grave
        // must drop out of the registry.
        if (recovered != 2 || !accessories.getItem(0).is(Accessories.CLOUD_IN_A_BOTTLE.get())
                || !accessories.getItem(5).is(Accessories.LAVA_CHARM.get())
                || !GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID()).isEmpty()) {
            helper.fail("Accessory-only grave did not restore the original accessory slots");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that recovery into a full inventory moves nothing and leaves the grave's contents as
     * they were.
     */
    public static void testFullInventoryLeavesRemainderInGrave(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);

        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for full inventory test");
            return;
        }

        // Fills slots 0 to 35 with full 64-count dirt stacks, so no slot can take a diamond.
        for (int slot = 0; slot < 36; ++slot) {
            player.getInventory().setItem(slot, new ItemStack(Items.DIRT, 64));
        }

        if (!(helper.getLevel().getBlockEntity(helper.absolutePos(gravePos)) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Expected GraveBlockEntity for full inventory test");
            return;
        }

        graveBe.setItem(0, new ItemStack(Items.DIAMOND, 5));
        int recovered = graveBe.recoverItems(player);
        // Zero items recovered, and the grave's slot 0 must still hold 5 diamonds.
        if (recovered != 0 || graveBe.getItem(0).getCount() != 5 || !graveBe.getItem(0).is(Items.DIAMOND)) {
            helper.fail("Full inventory recovery did not preserve the complete grave remainder");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that recovery tops up a matching partial stack and keeps the leftover in the grave.
     */
    public static void testPartialStackRecoveryIsLossless(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);

        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for partial stack test");
            return;
        }

        for (int slot = 0; slot < 36; ++slot)
            player.getInventory().setItem(slot, new ItemStack(Items.DIRT, 64));
        // Slot 0 holds 60 cobblestone, leaving room for 4; every other slot is full dirt.
        player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 60));

        if (!(helper.getLevel().getBlockEntity(helper.absolutePos(gravePos)) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Expected GraveBlockEntity for partial stack test");
            return;
        }

        graveBe.setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        int recovered = graveBe.recoverItems(player);
        // Of the grave's 10 cobblestone, 64 - 60 = 4 fit, so recoverItems returns 4, slot 0
        // reaches 64, and 6 stay in the grave.
        if (recovered != 4 || player.getInventory().getItem(0).getCount() != 64
                || graveBe.getItem(0).getCount() != 6) {
            helper.fail("Partial stack recovery lost or duplicated items");
            return;
        }

        helper.succeed();
    }

    /**
     * Checks that the grave's container refuses direct item placement and offers no face access
     * for insertion, extraction or slot listing.
     */
    public static void testGraveRejectsStorageAndAutomation(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);

        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        if (!(helper.getLevel().getBlockEntity(helper.absolutePos(gravePos)) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Expected GraveBlockEntity for automation protection test");
            return;
        }

        ItemStack diamonds = new ItemStack(Items.DIAMOND, 5);
        if (graveBe.canPlaceItem(0, diamonds) || graveBe.canPlaceItemThroughFace(0, diamonds, Direction.UP)
                || graveBe.canTakeItemThroughFace(0, diamonds, Direction.DOWN)
                || graveBe.getSlotsForFace(Direction.UP).length != 0) {
            helper.fail("Grave exposed storage access to players or automation");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that a registered grave can be found by owner with its item count, and that
     * recovering it removes it from the registry.
     */
    public static void testGraveRegistryTracksActiveGraves(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);

        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for grave registry test");
            return;
        }

        if (!(helper.getLevel().getBlockEntity(helper.absolutePos(gravePos)) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Expected GraveBlockEntity for grave registry test");
            return;
        }

        graveBe.setOwner(player);
        graveBe.setItem(0, new ItemStack(Items.DIAMOND, 3));
        // registerInRegistry returns the record it created, so the lookup can be matched by
        // graveId.
        GraveRecord registered = graveBe.registerInRegistry();
        List<GraveRecord> active = GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID());
        if (active.size() != 1 || !active.getFirst().graveId().equals(registered.graveId())
                || active.getFirst().itemCount() != 3) {
            helper.fail("Active gravestone was not recorded for search");
            return;
        }

        // The player's inventory is empty, so all 3 diamonds can be recovered, after which the
        // record must be gone.
        graveBe.recoverItems(player);
        if (!GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID()).isEmpty()) {
            helper.fail("Recovered gravestone remained in the active search registry");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that a death creates a registered grave, and that the grave locate and grave list
     * commands, run as that player, each return 1.
     */
    public static void testDeathCreatesSearchableGrave(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos playerPos = new BlockPos(1, 2, 1);
        helper.setBlock(groundPos, Blocks.STONE);

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for death and command test");
            return;
        }
        player.setPos(Vec3.atBottomCenterOf(helper.absolutePos(playerPos)));
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));

        Gravestone.onLivingDeath(player);
        List<GraveRecord> active = GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID());
        if (active.size() != 1 || active.getFirst().itemCount() != 3) {
            helper.fail("Player death did not create a searchable active gravestone");
            return;
        }

        try {
            // Uses the player's command source with output sent to CommandSource.NULL, so the
            // commands run with the player's identity and their messages are dropped.
            CommandSourceStack commandSource = player.createCommandSourceStack().withSource(CommandSource.NULL);
            int locateResult = helper.getLevel().getServer().getCommands().getDispatcher()
                    .execute("grave locate", commandSource);
            int listResult = helper.getLevel().getServer().getCommands().getDispatcher()
                    .execute("grave list", commandSource);
            if (locateResult != 1 || listResult != 1) {
                helper.fail("Grave search commands did not find the active gravestone");
                return;
            }
        } catch (CommandSyntaxException exception) {
            helper.fail("Grave search command failed: " + exception.getMessage());
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that an explosion hitting the freshly made grave leaves the block entity and its 3
     * diamonds in place.
     */
    public static void testExplosionDeathPreservesGrave(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos playerPos = new BlockPos(1, 2, 1);
        helper.setBlock(groundPos, Blocks.STONE);

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for explosion death test");
            return;
        }

        Vec3 explosionCenter = Vec3.atBottomCenterOf(helper.absolutePos(playerPos));
        player.setPos(explosionCenter);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        // The damage source is used only to build the explosion below; the death itself is
        // triggered directly, without damage.
        DamageSource explosionDamage = helper.getLevel().damageSources().explosion(null, null);

        Gravestone.onLivingDeath(player);
        // Built after the death at the same centre, so the grave it hits already exists; it is
        // never run, only passed to onExplosionHit.
        ServerExplosion resolvingExplosion = new ServerExplosion(helper.getLevel(), null, explosionDamage, null,
                explosionCenter, 3.0F, false, Explosion.BlockInteraction.DESTROY);

        List<GraveRecord> active = GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID());
        if (active.size() != 1 || active.getFirst().itemCount() != 3) {
            helper.fail("Lethal explosion did not create one searchable grave with every item");
            return;
        }

        BlockPos gravePosition = active.getFirst().position();
        // Drops from the hit are discarded, so only what remains in the level is checked.
        helper.getLevel().getBlockState(gravePosition).onExplosionHit(helper.getLevel(), gravePosition,
                resolvingExplosion, (stack, dropPosition) -> {});

        if (!(helper.getLevel().getBlockEntity(gravePosition) instanceof GraveBlockEntity graveBe)
                || !graveBe.getItem(0).is(Items.DIAMOND) || graveBe.getItem(0).getCount() != 3) {
            helper.fail("The lethal explosion destroyed the newly created grave or its contents");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks that replacing a grave block with air, without going through recovery, also removes
     * its floating label entity and its registry record.
     */
    public static void testExternalGraveRemovalCleansMetadata(GameTestHelper helper) {
        BlockPos groundPos = new BlockPos(1, 1, 1);
        BlockPos gravePos = new BlockPos(1, 2, 1);
        BlockPos absoluteGravePos = helper.absolutePos(gravePos);
        helper.setBlock(groundPos, Blocks.STONE);
        helper.setBlock(gravePos, Gravestone.GRAVE_BLOCK.get());

        Player mockPlayer = helper.makeMockServerPlayer(GameType.SURVIVAL);
        if (!(mockPlayer instanceof ServerPlayer player)) {
            helper.fail("Expected a mock ServerPlayer for external grave removal test");
            return;
        }
        if (!(helper.getLevel().getBlockEntity(absoluteGravePos) instanceof GraveBlockEntity graveBe)) {
            helper.fail("Expected GraveBlockEntity for external grave removal test");
            return;
        }

        graveBe.setOwner(player);
        graveBe.setItem(0, new ItemStack(Items.DIAMOND, 3));
        graveBe.registerInRegistry();
        // Spawns a text display at the grave position and keeps its UUID so the label's removal
        // can be checked by entity lookup.
        UUID textDisplayUuid = TextDisplayHelper.spawn3DTag(helper.getLevel(), absoluteGravePos, 0.5, 1.25, 0.5,
                Component.literal("Test Grave"));
        if (textDisplayUuid == null || helper.getLevel().getEntity(textDisplayUuid) == null) {
            helper.fail("Expected a floating label for external grave removal test");
            return;
        }
        // Links the label to the grave, so removing the grave has a label to clean up.
        graveBe.setTextDisplayUuid(textDisplayUuid);

        // Removes the grave with a plain setBlock to air, without calling recoverItems or
        // removeTextDisplay.
        helper.getLevel().setBlock(absoluteGravePos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (helper.getLevel().getEntity(textDisplayUuid) != null
                || !GraveRegistry.get(helper.getLevel()).findByOwner(player.getUUID()).isEmpty()) {
            helper.fail("External grave removal left a floating label or searchable registry record");
            return;
        }
        helper.succeed();
    }
}
