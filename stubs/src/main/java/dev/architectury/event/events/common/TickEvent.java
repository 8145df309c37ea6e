// Stand-in for Architectury's TickEvent: only the members these mods call.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public interface TickEvent<T> {
    Event<Server> SERVER_PRE = EventFactory.createLoop();
    Event<Server> SERVER_POST = EventFactory.createLoop();
    Event<PlayerTick> PLAYER_PRE = EventFactory.createLoop();
    Event<PlayerTick> PLAYER_POST = EventFactory.createLoop();

    void tick(T instance);

    interface Server extends TickEvent<MinecraftServer> {
    }

    interface PlayerTick extends TickEvent<Player> {
    }
}
