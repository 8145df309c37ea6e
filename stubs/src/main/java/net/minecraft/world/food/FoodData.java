// Stand-in for Minecraft's FoodData: only the members these mods call.
package net.minecraft.world.food;

/** The player's food level and saturation; eating fills them (the stand-in's player never gets hungry). */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void eat(FoodProperties food) {
        foodLevel = Math.min(foodLevel + food.nutrition(), 20);
        saturationLevel = Math.min(saturationLevel + food.saturation(), foodLevel);
    }

    public int getFoodLevel() {
        return foodLevel;
    }
}
