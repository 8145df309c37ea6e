// Stand-in for Architectury's PlayerEvent: only the members these mods call.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = EventFactory.createLoop();
    Event<PlayerQuit> PLAYER_QUIT = EventFactory.createLoop();
    Event<PlayerRespawn> PLAYER_RESPAWN = EventFactory.createLoop();

    interface PlayerJoin {
        void join(ServerPlayer player);
    }

    interface PlayerQuit {
        void quit(ServerPlayer player);
    }

    interface PlayerRespawn {
        void respawn(ServerPlayer newPlayer, boolean conqueredEnd, Entity.RemovalReason removalReason);
    }
}
