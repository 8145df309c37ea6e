// Stand-in for Minecraft's Screen: a titled screen with widgets, built by init and drawn as text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.hooks.client.screen.ScreenAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    private final List<AbstractWidget> children = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out at the window size, then Architectury's INIT_POST lets mods add widgets. */
    public final void init(Minecraft client, int screenWidth, int screenHeight) {
        minecraft = client;
        font = client.font;
        width = screenWidth;
        height = screenHeight;
        children.clear();
        init();
        ClientGuiEvent.INIT_POST.invoker().init(this, this::addRenderableWidget);
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** One frame: the background, then the screen. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // No tooltip or subtitles are drawn here, unlike Minecraft.
        extractBackground(graphics, mouseX, mouseY, partialTick);
        extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private AbstractWidget focused;

    /** A key pressed while the screen is open: Escape (256) closes it. */
    public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
        // Escape always closes and other keys are dropped, unlike Minecraft, which checks
        // shouldCloseOnEsc and the focused widget.
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return false;
    }

    /** The widget that keyboard input goes to. */
    public void setFocused(AbstractWidget widget) {
        focused = widget;
    }
}
