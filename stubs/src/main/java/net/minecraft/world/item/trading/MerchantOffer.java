// Stand-in for Minecraft's MerchantOffer: one trade with its uses, demand and price bookkeeping.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    /**
     * No buyB or rewardExp fields here, unlike Minecraft's offer codec.
     */
    public static final Codec<MerchantOffer> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemCost.CODEC.fieldOf("buy").forGetter(o -> o.baseCostA),
            ItemStack.CODEC.fieldOf("sell").forGetter(o -> o.result),
            Codec.INT.optionalFieldOf("uses", 0).forGetter(o -> o.uses),
            Codec.INT.optionalFieldOf("maxUses", 4).forGetter(o -> o.maxUses),
            Codec.INT.optionalFieldOf("xp", 1).forGetter(o -> o.xp),
            Codec.FLOAT.optionalFieldOf("priceMultiplier", 0.0f).forGetter(o -> o.priceMultiplier),
            Codec.INT.optionalFieldOf("demand", 0).forGetter(o -> o.demand),
            Codec.INT.optionalFieldOf("specialPrice", 0).forGetter(o -> o.specialPriceDiff)).apply(i, MerchantOffer::new));
    private final ItemCost baseCostA;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int demand;
    private int specialPriceDiff;

    private MerchantOffer(ItemCost cost, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand, int specialPriceDiff) {
        this.baseCostA = cost;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
        this.specialPriceDiff = specialPriceDiff;
    }

    public MerchantOffer(ItemCost cost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(cost, result, 0, maxUses, xp, priceMultiplier, 0, 0);
    }

    /** The cost with demand and special price: count + max(0, floor(count * demand * multiplier)) + special, 1 to a stack. */
    public ItemStack getCostA() {
        int count = baseCostA.count();
        int extra = Math.max(0, Mth.floor(count * demand * priceMultiplier));
        ItemStack cost = new ItemStack(baseCostA.item());
        cost.setCount(Mth.clamp(count + extra + specialPriceDiff, 1, cost.getMaxStackSize()));
        return cost;
    }

    public ItemStack getResult() {
        return result;
    }

    public ItemStack assemble() {
        return result.copy();
    }

    public int getMaxUses() {
        return maxUses;
    }

    /** The first payment slot holds the cost; the second is empty (these offers have one cost). */
    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        // Only the item is matched here; Minecraft also tests the cost's components.
        return a.is(baseCostA.item()) && a.getCount() >= getCostA().getCount() && b.isEmpty();
    }

    /** Takes the cost from the payment; false when it does not pay. */
    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) {
            return false;
        }
        a.shrink(getCostA().getCount());
        return true;
    }

    public int getUses() {
        return uses;
    }

    public int getXp() {
        return xp;
    }

    public void increaseUses() {
        uses++;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    /** Any use since the last restock. */
    public boolean needsRestock() {
        return uses > 0;
    }

    /** Demand rises with the uses made and falls with the uses left. */
    public void updateDemand() {
        demand = demand + uses - (maxUses - uses);
    }

    public void resetUses() {
        uses = 0;
    }

    public void resetSpecialPriceDiff() {
        specialPriceDiff = 0;
    }
}
