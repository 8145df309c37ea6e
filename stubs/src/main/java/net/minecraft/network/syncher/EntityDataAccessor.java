// Stand-in for Minecraft's EntityDataAccessor: only the members these mods call.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializers.Serializer<T> serializer) {
}
