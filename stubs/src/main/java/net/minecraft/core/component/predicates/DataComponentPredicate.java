// Stand-in for Minecraft's DataComponentPredicate: a test on a stack's components (the custom_data type only).
package net.minecraft.core.component.predicates;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public interface DataComponentPredicate {
    Type<CustomDataPredicate> CUSTOM_DATA = new Type<>("minecraft:custom_data", CompoundTag.CODEC.xmap(CustomDataPredicate::new, CustomDataPredicate::value));

    boolean matches(ItemStack stack);

    /** The type under the {@code name} key and the predicate under "value", as item model conditions write them. */
    static MapCodec<Single<?>> singleCodec(String name) {
        return new MapCodec<>() {
            public <R> DataResult<Map<String, R>> encode(Single<?> single, DynamicOps<R> ops, Map<String, R> out) {
                out.put(name, ops.createString(single.type().id()));
                return single.encodeValue(ops).map(value -> {
                    out.put("value", value);
                    return out;
                });
            }

            public <R> DataResult<Single<?>> decode(DynamicOps<R> ops, Map<String, R> in) {
                R id = in.get(name);
                if (id == null || !CUSTOM_DATA.id().equals(ops.getStringValue(id).result().orElse(null))) {
                    return DataResult.error(() -> "Unknown component predicate " + id);
                }
                return CUSTOM_DATA.codec().parse(ops, in.get("value")).map(p -> new Single<>(CUSTOM_DATA, p));
            }
        };
    }

    record Type<T extends DataComponentPredicate>(String id, Codec<T> codec) {
    }

    record Single<T extends DataComponentPredicate>(Type<T> type, T predicate) {
        <R> DataResult<R> encodeValue(DynamicOps<R> ops) {
            return type.codec().encodeStart(ops, predicate);
        }
    }

    /** Matches a stack whose custom data holds every entry of {@code value} (compounds compared part by part). */
    record CustomDataPredicate(CompoundTag value) implements DataComponentPredicate {
        @Override
        public boolean matches(ItemStack stack) {
            return contains(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(), value);
        }

        private static boolean contains(Tag actual, Tag expected) {
            if (expected instanceof CompoundTag want) {
                if (!(actual instanceof CompoundTag have)) {
                    return false;
                }
                for (String key : want.keySet()) {
                    if (!have.contains(key) || !contains(have.get(key), want.get(key))) {
                        return false;
                    }
                }
                return true;
            }
            // Lists and other non-compound tags need exact equality in this stub; Minecraft's
            // partial NBT match also accepts a list that holds each expected element.
            return expected.equals(actual);
        }
    }
}
