// Stand-in for Minecraft's Villager: data, xp and offers that save and load (no AI, gossip or trading of its own here).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(1);
    private int villagerXp;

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
        villagerXp += offer.getXp();
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {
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
