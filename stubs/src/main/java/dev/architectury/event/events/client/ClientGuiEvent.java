// Stand-in for Architectury's ClientGuiEvent: only the members these mods call.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import dev.architectury.hooks.client.screen.ScreenAccess;
import net.minecraft.client.gui.screens.Screen;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = EventFactory.createLoop();

    interface RenderHud {
        void renderHud(GuiGraphicsExtractor graphics, DeltaTracker tickDelta);
    }

    Event<ScreenInitPost> INIT_POST = EventFactory.createLoop();

    interface ScreenInitPost {
        void init(Screen screen, ScreenAccess access);
    }
}
