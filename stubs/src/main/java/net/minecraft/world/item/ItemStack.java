// Stand-in for Minecraft's ItemStack: an item, a count and a component map.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** {id, count, components: {name: value}}; the empty stack is an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <R> DataResult<R> encodeStart(DynamicOps<R> ops, ItemStack stack) {
            Map<String, R> map = new LinkedHashMap<>();
            if (!stack.isEmpty()) {
                map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
                map.put("count", ops.createInt(stack.getCount()));
                Map<String, R> components = new LinkedHashMap<>();
                for (Map.Entry<DataComponentType<?>, Object> e : stack.getComponentsPatch().entrySet()) {
                    components.put(e.getKey().name(), encode(ops, e.getKey(), e.getValue()));
                }
                if (!components.isEmpty()) {
                    map.put("components", ops.createMap(components));
                }
            }
            return DataResult.success(ops.createMap(map));
        }

        @SuppressWarnings("unchecked")
        private <R, T> R encode(DynamicOps<R> ops, DataComponentType<T> type, Object value) {
            return type.codec().encodeStart(ops, (T) value).getOrThrow();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <R> DataResult<ItemStack> parse(DynamicOps<R> ops, R input) {
            return ops.getMap(input).flatMap(map -> {
                if (!map.containsKey("id")) {
                    return DataResult.success(EMPTY);
                }
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(ops.getStringValue(map.get("id")).getOrThrow()));
                if (item == null) {
                    return DataResult.error(() -> "Unknown item " + map.get("id"));
                }
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).getOrThrow().intValue() : 1;
                ItemStack stack = new ItemStack(item, count);
                if (map.containsKey("components")) {
                    for (Map.Entry<String, R> e : ops.getMap(map.get("components")).getOrThrow().entrySet()) {
                        // A component name with no known type is skipped here, where Minecraft's
                        // parser reports an error.
                        DataComponentType type = DataComponents.BY_NAME.get(e.getKey());
                        if (type != null) {
                            stack.components.put(type, type.codec().parse(ops, e.getValue()).getOrThrow());
                        }
                    }
                }
                return DataResult.success(stack);
            });
        }
    };
    /**
     * Minecraft's non-optional codec rejects empty stacks and counts outside 1 to 99; here it is
     * the optional codec itself, so both pass.
     */
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC;
    /** Sent as the stack's JSON form. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> buf.writeUtf(OPTIONAL_CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().toString()),
            buf -> OPTIONAL_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buf.readUtf())).getOrThrow());
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int newCount) {
        count = newCount;
    }

    public void shrink(int n) {
        count -= n;
    }

    public void grow(int n) {
        count += n;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(n);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        @SuppressWarnings("unchecked")
        T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked")
        T old = (T) components.remove(type);
        return old;
    }

    /** The components that differ from the item's defaults. */
    public Map<DataComponentType<?>, Object> getComponentsPatch() {
        Map<DataComponentType<?>, Object> patch = new HashMap<>(components);
        getItem().components().forEach((type, value) -> {
            if (Objects.equals(patch.get(type), value)) {
                patch.remove(type);
            }
        });
        return patch;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    /**
     * Minecraft also counts a stack with the unbreakable component as not damageable; this stub
     * checks only the two damage components.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /**
     * A custom name component is ignored here; Minecraft shows it in place of the item's own name.
     */
    public Component getHoverName() {
        return getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    /** Adds damage to a damageable stack; when it reaches the maximum the stack breaks (one item is used up). */
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.EquipmentSlot slot) {
        // Unlike Minecraft, this stub also wears down stacks held by players with infinite
        // materials and applies no enchantment reduction, break sound or broken-item callback.
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    /** Uses up items, unless the entity has infinite materials (creative). */
    public void consume(int amount, net.minecraft.world.entity.LivingEntity entity) {
        if (!(entity instanceof net.minecraft.world.entity.player.Player player && player.hasInfiniteMaterials())) {
            shrink(amount);
        }
    }
}
