// Stand-in for Minecraft's Villager: data, xp and offers that save and load (no AI or gossip here; a right-click opens its trades).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(1);
    private int villagerXp;
    /** The xp a villager of each level (1 to 4) needs for the next one; level 5 is the last. */
    private static final int[] NEXT_LEVEL_XP = {0, 10, 70, 150, 250};

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    @Override
    public int getVillagerXp() {
        return villagerXp;
    }

    public void setVillagerXp(int xp) {
        villagerXp = xp;
    }

    @Override
    public void overrideXp(int xp) {
        villagerXp = xp;
    }

    @Override
    public boolean showProgressBar() {
        return true;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    /** A completed trade: one use of the offer and its xp. */
    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        // Unlike the game, a trade never starts a level-up here, so the villager stays at its
        // level.
        villagerXp += offer.getXp();
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {
    }

    /** The game's right-click: an adult with offers and no trading player opens its trade menu. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading() || isSleeping()) {
            return super.mobInteract(player, hand);
        }
        if (isBaby() || level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (getOffers().isEmpty()) {
            return InteractionResult.CONSUME;
        }
        updateSpecialPrices(player);
        setTradingPlayer(player);
        openTradingScreen(player, getDisplayName(), villagerData.level());
        return InteractionResult.SUCCESS_SERVER;
    }

    /** No reputation or gossip here, so the special prices are reset. */
    private void updateSpecialPrices(Player player) {
        getOffers().forEach(MerchantOffer::resetSpecialPriceDiff);
    }

    /** Due when the xp has reached the next level's threshold. */
    private boolean shouldIncreaseLevel() {
        int level = villagerData.level();
        return level < NEXT_LEVEL_XP.length && villagerXp >= NEXT_LEVEL_XP[level];
    }

    private void increaseMerchantCareer(ServerLevel level) {
        // Raises the level only; the game also adds the new level's trades.
        villagerData = new VillagerData(villagerData.level() + 1);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("VillagerData", VillagerData.CODEC, villagerData);
        output.putInt("Xp", villagerXp);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        villagerData = input.read("VillagerData", VillagerData.CODEC).orElse(new VillagerData(1));
        villagerXp = input.getIntOr("Xp", 0);
    }
}
