/*
 * Keeps the villager only as a CompoundTag snapshot, never as a live entity: each operation
 * restores a temporary Villager from it, works on that villager, and writes it back through
 * persist(). activeMerchant marks an open trade session. While it is set, extract, openTrade and
 * restocking all refuse to act. The session ends when BoothMerchant.setTradingPlayer(null) runs,
 * which applies any pending level-up, persists the villager and clears activeMerchant. serverTick
 * drives restockIfDue, and the snapshot plus the restock time are saved to and loaded from block
 * data.
 */
package pro.ixrorix.minecraft.compactvillagers.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;
import pro.ixrorix.minecraft.compactvillagers.item.VillagerSnapshot;
import pro.ixrorix.minecraft.compactvillagers.mixin.VillagerTradingAccess;

/**
 * Holds at most one villager snapshot and lets players trade with it.
 *
 * <p>For each trade session the villager is restored from the snapshot and wrapped in a merchant that writes
 * trades, offer changes, XP and level-ups back into the snapshot. Breaking the booth drops the villager as a
 * filled capsule.
 */
public final class TradingBoothBlockEntity extends BlockEntity {
    private static final String VILLAGER_KEY = "Villager";
    private static final String RESTOCK_KEY = "LastRestockTick";

    /**
     * Null means the booth is empty; hasVillager() and every guard below test this.
     */
    @Nullable private CompoundTag villagerData;
    /**
     * -1 means no restock baseline yet; restockIfDue records one before it counts time.
     */
    private long lastRestockTick = -1;
    /**
     * Not saved, and cleared on load, so a session never outlives a reload.
     */
    @Nullable private BoothMerchant activeMerchant;

    public TradingBoothBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        super(CompactVillagers.TRADING_BOOTH_ENTITY.get(), pos, state);
    }

    public boolean hasVillager() { return villagerData != null; }

    /** Moves the villager from a filled capsule into the booth and empties the capsule. */
    public boolean insert(@NotNull ItemStack capsule) {
        // Runs only on the server and refuses if the booth is occupied or the capsule holds no
        // villager.
        if (level == null || level.isClientSide() || hasVillager() || !VillagerSnapshot.isFilled(capsule)) return false;
        CompoundTag data = VillagerSnapshot.data(capsule);
        if (data == null) return false;
        // Test restore only: if the data cannot rebuild a villager, the method fails before the
        // capsule is emptied. The probe itself is then discarded.
        Villager probe = VillagerSnapshot.restore(data, (ServerLevel) level);
        if (probe == null) return false;
        villagerData = data;
        // The restock timer starts at insertion.
        lastRestockTick = level.getGameTime();
        VillagerSnapshot.empty(capsule);
        setChanged();
        // Sends the changed block to clients with UPDATE_ALL flags.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        return true;
    }

    /** Captures the current trader into an empty capsule. An in-progress trade prevents extraction. */
    public boolean extract(@NotNull ItemStack emptyCapsule) {
        if (level == null || level.isClientSide() || villagerData == null || VillagerSnapshot.isFilled(emptyCapsule)) return false;
        // Without this guard, a later persist() from the open session would set villagerData again
        // after it had moved into the capsule, leaving the villager in both places.
        if (activeMerchant != null) return false;
        VillagerSnapshot.fill(emptyCapsule, villagerData);
        villagerData = null;
        lastRestockTick = -1;
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        return true;
    }

    /** Opens the villager's trading menu for the player. */
    public void openTrade(@NotNull ServerPlayer player) {
        // Only one session at a time; a second player's request is ignored while activeMerchant is
        // set.
        if (!(level instanceof ServerLevel serverLevel) || villagerData == null || activeMerchant != null) return;
        Villager villager = VillagerSnapshot.restore(villagerData, serverLevel);
        if (villager == null) return;
        // Places the restored villager at the centre of the booth's base.
        villager.setPos(worldPosition.getX() + 0.5D, worldPosition.getY(), worldPosition.getZ() + 0.5D);
        ((VillagerTradingAccess) villager).compactVillagers$updatePrices(player);
        // activeMerchant is set before the screen opens, and setTradingPlayer(null) is the only
        // place that clears it.
        BoothMerchant merchant = new BoothMerchant(villager);
        activeMerchant = merchant;
        merchant.setTradingPlayer(player);
        merchant.openTradingScreen(player,
                Component.translatable("block.ixrorix_compact_villagers.trading_booth"),
                villager.getVillagerData().level());
        // If opening left the player without a merchant menu, clearing the trading player ends the
        // session at once. Otherwise the snapshot is replaced with the villager as restored and
        // price-updated for this session.
        if (!(player.containerMenu instanceof MerchantMenu)) {
            merchant.setTradingPlayer(null);
        } else {
            persist(villager);
        }
    }

    /** Restocks the villager's offers while no one is trading with it. */
    public static void serverTick(@NotNull ServerLevel level, @NotNull BlockPos pos, @NotNull BlockState ignoredState,
            @NotNull TradingBoothBlockEntity booth) {
        // Skipped during a session, because a restock and the session would each capture their own
        // villager and overwrite each other's snapshot.
        if (booth.villagerData == null || booth.activeMerchant != null) return;
        booth.restockIfDue(level, level.getGameTime());
    }

    /** Restocks used-up offers once at least 12000 ticks have passed since the last restock. */
    public void restockIfDue(@NotNull ServerLevel level, long gameTime) {
        if (villagerData == null || activeMerchant != null) return;
        // After an insert or a load without a stored time, the first call only sets the baseline.
        if (lastRestockTick < 0) {
            lastRestockTick = gameTime;
            setChanged();
            return;
        }
        // Example: last restock at 1000 ticks; at 12999 the gap is 11999 and nothing happens, and
        // at 13000 the restock runs.
        if (gameTime - lastRestockTick < 12_000L) return;
        Villager villager = VillagerSnapshot.restore(villagerData, level);
        if (villager == null) return;
        // Only offers that need a restock get their demand updated and their uses reset.
        for (MerchantOffer offer : villager.getOffers()) if (offer.needsRestock()) { offer.updateDemand(); offer.resetUses(); }
        persist(villager);
        // The timer advances only after a successful restore; if restoring fails, later ticks try
        // again.
        lastRestockTick = gameTime;
        setChanged();
    }

    /**
     * Replaces the whole snapshot with a fresh capture, and only on the server.
     */
    private void persist(@NotNull Villager villager) {
        if (level instanceof ServerLevel serverLevel) {
            villagerData = VillagerSnapshot.capture(villager, serverLevel);
            setChanged();
        }
    }

    @Override
    protected void loadAdditional(@NotNull ValueInput input) {
        super.loadAdditional(input);
        // A missing key leaves the booth empty.
        villagerData = input.read(VILLAGER_KEY, CompoundTag.CODEC).orElse(null);
        lastRestockTick = input.getLongOr(RESTOCK_KEY, -1L);
        activeMerchant = null;
    }

    @Override
    protected void saveAdditional(@NotNull ValueOutput output) {
        super.saveAdditional(output);
        // The villager is written only when present, while the restock time is always written,
        // including -1.
        if (villagerData != null) output.store(VILLAGER_KEY, CompoundTag.CODEC, villagerData);
        output.putLong(RESTOCK_KEY, lastRestockTick);
    }

    @Override
    public void preRemoveSideEffects(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Closing the open menu normally ends the session through setTradingPlayer(null), so
        // trades made so far are persisted before the villager is dropped.
        if (activeMerchant != null && activeMerchant.tradingPlayer instanceof ServerPlayer player) player.closeContainer();
        if (level != null && !level.isClientSide() && villagerData != null) {
            // Drops the villager as a filled capsule and clears villagerData, so a second call
            // drops nothing.
            Block.popResource(level, pos, VillagerSnapshot.filledItem(villagerData));
            villagerData = null;
            setChanged();
        }
        super.preRemoveSideEffects(pos, state);
    }

    /**
     * Merchant adapter for one session: it delegates to the restored villager and persists after
     * each change that alters trades, offers or XP.
     */
    private final class BoothMerchant implements Merchant {
        private final Villager villager;
        @Nullable private Player tradingPlayer;

        private BoothMerchant(@NotNull Villager villager) { this.villager = villager; }

        @Override
        public void setTradingPlayer(@Nullable Player player) {
            tradingPlayer = player;
            // Keeps the villager's own trading state in step with the session.
            villager.setTradingPlayer(player);
            // Null marks the end of the session.
            if (player == null) {
                if (level instanceof ServerLevel serverLevel) {
                    VillagerTradingAccess access = (VillagerTradingAccess) villager;
                    // A level-up is applied once at session end, when the villager's XP reports
                    // that one is due, and before the final persist so the snapshot holds it.
                    if (access.compactVillagers$shouldIncreaseLevel()) access.compactVillagers$increaseLevel(serverLevel);
                }
                persist(villager);
                // Cleared last, after persisting, so new sessions, extraction and restocks can
                // resume.
                activeMerchant = null;
            }
        }

        @Override public @Nullable Player getTradingPlayer() { return tradingPlayer; }
        @Override public @NotNull MerchantOffers getOffers() { return villager.getOffers(); }

        @Override public void overrideOffers(@NotNull MerchantOffers offers) {
            // Replaces the contents of the villager's existing offer list instead of assigning a
            // new list.
            villager.getOffers().clear();
            villager.getOffers().addAll(offers);
            persist(villager);
        }

        @Override public void notifyTrade(@NotNull MerchantOffer offer) { villager.notifyTrade(offer); persist(villager); }
        /**
         * Only forwards the notification; unlike trades, offer changes and XP, nothing here is
         * persisted.
         */
        @Override public void notifyTradeUpdated(@NotNull ItemStack stack) { villager.notifyTradeUpdated(stack); }
        @Override public int getVillagerXp() { return villager.getVillagerXp(); }
        @Override public void overrideXp(int xp) { villager.overrideXp(xp); persist(villager); }
        @Override public boolean showProgressBar() { return villager.showProgressBar(); }
        @Override public @NotNull SoundEvent getNotifyTradeSound() { return villager.getNotifyTradeSound(); }
        /**
         * Sessions only exist on the server.
         */
        @Override public boolean isClientSide() { return false; }

        @Override
        public boolean stillValid(@NotNull Player player) {
            // Valid only for the session's own player, while this same block entity still occupies
            // the position, and within 8 blocks of the block centre (64 is 8 squared).
            return tradingPlayer == player && level != null
                    && level.getBlockEntity(worldPosition) == TradingBoothBlockEntity.this
                    && player.distanceToSqr(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D,
                    worldPosition.getZ() + 0.5D) <= 64.0D;
        }
    }
}
