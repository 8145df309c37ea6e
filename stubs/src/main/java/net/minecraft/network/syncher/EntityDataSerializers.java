// Stand-in for Minecraft's EntityDataSerializers: only the members these mods call.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final Serializer<Integer> INT = new Serializer<>("int");
    public static final Serializer<Float> FLOAT = new Serializer<>("float");
    public static final Serializer<Boolean> BOOLEAN = new Serializer<>("boolean");
    public static final Serializer<net.minecraft.world.item.ItemStack> ITEM_STACK = new Serializer<>("item_stack");

    private EntityDataSerializers() {
    }

    /**
     * Only a name, unlike the game's serializers, which encode values.
     */
    public record Serializer<T>(String name) {
    }
}
