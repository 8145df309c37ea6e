// Stand-in for Architectury's BlockEvent: only the members these mods call.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockEvent {
    Event<Break> BREAK = EventFactory.createEventResult();

    interface Break {
        /**
         * Lacks the nullable IntValue experience argument that Architectury's breakBlock takes.
         */
        EventResult breakBlock(Level level, BlockPos pos, BlockState state, ServerPlayer player);
    }
}
