/*
 * Draws a small translucent panel near the lower-left of the HUD with durability percentages for
 * the player's hands and armor. On each HUD render, render stops early when the HUD is disabled,
 * there is no player or a screen is open. collectEntries then builds a slot-indexed array where
 * null marks a slot holding nothing damageable. The panel is drawn only if some entry is non-null.
 * drawPanel sizes it for every slot, so its footprint stays fixed while cells fill by array index.
 */
package pro.ixrorix.minecraft.durabilityhud.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.durabilityhud.model.DurabilityPresentation;

@Environment(EnvType.CLIENT)
public final class DurabilityHudRenderer {
    /**
     * List index is cell index. With two columns, the hands share the top row, head and chest the
     * middle, legs and feet the bottom.
     */
    private static final List<EquipmentSlot> DISPLAY_SLOTS =
            List.of(
                    EquipmentSlot.MAINHAND,
                    EquipmentSlot.OFFHAND,
                    EquipmentSlot.HEAD,
                    EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS,
                    EquipmentSlot.FEET);
    private static final int COLUMN_COUNT = 2;
    private static final int PADDING = 3;
    private static final int ITEM_SIZE = 16;
    private static final int ROW_HEIGHT = ITEM_SIZE + 2;
    private static final int TEXT_GAP = 2;
    private static final int COLUMN_GAP = 4;
    private static final int LEFT_OFFSET = 8;
    /**
     * Gap between the panel's bottom edge and the bottom of the GUI, in GUI units.
     */
    private static final int BOTTOM_OFFSET = 58;
    private static final int BACKGROUND_COLOR = 0xB0101010;
    private static final int BORDER_COLOR = 0xCC707070;

    private DurabilityHudRenderer() {
    }

    public static void render(
            @NotNull GuiGraphicsExtractor graphics, @NotNull DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (!ClientConfigStore.get().enabled
                || player == null
                || minecraft.gui.screen() != null) {
            return;
        }

        DurabilityEntry[] entries = collectEntries(player);
        if (!hasVisibleEntry(entries)) {
            return;
        }

        drawPanel(graphics, minecraft.font, entries);
    }

    private static DurabilityEntry @NotNull [] collectEntries(@NotNull LocalPlayer player) {
        // Length matches DISPLAY_SLOTS so indexes line up, and empty or undamageable slots stay
        // null.
        DurabilityEntry[] entries = new DurabilityEntry[DISPLAY_SLOTS.size()];
        for (int index = 0; index < DISPLAY_SLOTS.size(); index++) {
            EquipmentSlot slot = DISPLAY_SLOTS.get(index);
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !stack.isDamageableItem()) {
                continue;
            }
            int maximum = stack.getMaxDamage();
            // remaining is clamped at zero, so an overdamaged stack shows 0%.
            int remaining = DurabilityPresentation.remaining(stack.getDamageValue(), maximum);
            entries[index] =
                    new DurabilityEntry(
                            stack,
                            DurabilityPresentation.percentage(remaining, maximum),
                            DurabilityPresentation.color(remaining, maximum));
        }
        return entries;
    }

    private static boolean hasVisibleEntry(DurabilityEntry @NotNull [] entries) {
        for (DurabilityEntry entry : entries) {
            if (entry != null) {
                return true;
            }
        }
        return false;
    }

    private static void drawPanel(
            @NotNull GuiGraphicsExtractor graphics,
            @NotNull Font font,
            DurabilityEntry @NotNull [] entries) {
        // Every cell is sized for the label at 100, so columns keep a fixed width as values
        // change. If that text measures 24, widestCell = 16 + 2 + 24 = 42.
        int widestCell =
                ITEM_SIZE
                        + TEXT_GAP
                        + font.width(Component.translatable("hud.ixrorix_durability_hud.percentage", 100));
        // Six slots over two columns give ceilDiv(6, 2) = 3 rows. Rounding up keeps an odd count
        // from dropping its last cell.
        int rowCount = Math.ceilDiv(DISPLAY_SLOTS.size(), COLUMN_COUNT);
        // Only one gap sits between the two columns. With widestCell 42, width = 6 + 84 + 4 = 94,
        // and height = 6 + 3 * 18 = 60.
        int width = PADDING * 2 + COLUMN_COUNT * widestCell + COLUMN_GAP;
        int height = PADDING * 2 + rowCount * ROW_HEIGHT;
        int left = LEFT_OFFSET;
        // On a GUI 240 high, top = 240 - 58 - 60 = 122, so the panel spans 122 to 182.
        int top = graphics.guiHeight() - BOTTOM_OFFSET - height;

        graphics.fill(left, top, left + width, top + height, BACKGROUND_COLOR);
        graphics.outline(left, top, width, height, BORDER_COLOR);

        for (int index = 0; index < entries.length; index++) {
            DurabilityEntry entry = entries[index];
            if (entry == null) {
                continue;
            }

            // Index 3 (chest) lands in column 1, row 1.
            int column = index % COLUMN_COUNT;
            int row = index / COLUMN_COUNT;
            int cellLeft = left + PADDING + column * (widestCell + COLUMN_GAP);
            int rowTop = top + PADDING + row * ROW_HEIGHT;

            graphics.item(entry.stack(), cellLeft, rowTop);
            // Decorations such as the damage bar are drawn after the icon so they sit on top of
            // it.
            graphics.itemDecorations(font, entry.stack(), cellLeft, rowTop);
            // The text is centered against the 16-unit icon. With a lineHeight of 9, the offset is
            // (16 - 9) / 2 = 3 by integer division.
            graphics.text(
                    font,
                    entry.label(),
                    cellLeft + ITEM_SIZE + TEXT_GAP,
                    rowTop + (ITEM_SIZE - font.lineHeight) / 2,
                    0xFFFFFFFF,
                    true);
        }
    }

    /**
     * color is the RGB value from DurabilityPresentation.color. label builds a new styled
     * component on each call.
     */
    private record DurabilityEntry(@NotNull ItemStack stack, int percentage, int color) {
        private @NotNull Component label() {
            return Component.translatable("hud.ixrorix_durability_hud.percentage", this.percentage)
                    .withStyle(style -> style.withColor(this.color));
        }
    }
}
