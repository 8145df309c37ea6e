// Stand-in for Minecraft's Item: only the members these mods call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;
    private final boolean fireResistant;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new NullPointerException("Item id not set");
        }
        this.id = properties.id;
        this.components = Map.copyOf(properties.components);
        this.descriptionId = properties.descriptionId != null ? properties.descriptionId : id.identifier().toLanguageKey("item");
        this.fireResistant = properties.fireResistant;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ResourceKey<Item> getId() {
        return id;
    }

    /** The components every stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public boolean isFireResistant() {
        return fireResistant;
    }

    /** Food is eaten over its use duration; other items do nothing. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only a food component starts a use in this stub, whereas Minecraft checks the item's
        // consumable data.
        if (!player.getItemInHand(hand).has(DataComponents.FOOD)) {
            return InteractionResult.PASS;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        // Every food takes a fixed 32 ticks here; Minecraft reads the duration from the item's
        // consumable data, so it can differ per item.
        return stack.has(DataComponents.FOOD) ? 32 : 0;
    }

    /** The end of the use: food goes to the eater's food data and one item is used up. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity entity) {
        if (stack.has(DataComponents.FOOD) && entity instanceof Player player) {
            // Only the food data changes here, with no sound, effects or use statistic, unlike
            // Minecraft's consumption.
            player.getFoodData().eat(stack.get(DataComponents.FOOD));
            stack.consume(1, entity);
        }
        return stack;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, net.minecraft.world.entity.LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));
        private String descriptionId;
        private boolean fireResistant;

        public Properties setId(ResourceKey<Item> key) {
            id = key;
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            descriptionId = id.identifier().toLanguageKey("block");
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
