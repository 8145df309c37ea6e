// Stand-in for Architectury's InteractionEvent: only the members these mods call.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public interface InteractionEvent {
    Event<RightClickBlock> RIGHT_CLICK_BLOCK = EventFactory.createEventResult();
    Event<RightClickItem> RIGHT_CLICK_ITEM = EventFactory.createEventResult();

    interface RightClickBlock {
        EventResult click(Player player, InteractionHand hand, BlockPos pos, Direction face);
    }

    interface RightClickItem {
        EventResult click(Player player, InteractionHand hand);
    }
}
