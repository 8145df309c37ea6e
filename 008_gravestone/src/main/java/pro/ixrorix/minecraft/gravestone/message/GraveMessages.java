/*
 * Builds chat components for grave notices: a placed message carrying clickable coordinates, the
 * dimension and a stored count. The coordinates copy "x y z" to the clipboard when clicked, and on
 * hover they show the dimension, item count and grave age. age picks the largest whole unit under
 * its next threshold.
 */
package pro.ixrorix.minecraft.gravestone.message;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.gravestone.data.GraveRecord;

public final class GraveMessages {
    private GraveMessages() {
    }

    @NotNull
    public static Component placed(@NotNull GraveRecord grave, int storedCount) {
        return Component.translatable("chat.ixrorix_gravestone.placed",
                clickableCoordinates(grave),
                grave.dimension().toString(),
                storedCount
        ).withStyle(ChatFormatting.GRAY);
    }

    @NotNull
    public static MutableComponent clickableCoordinates(@NotNull GraveRecord grave) {
        // Plain space-separated text for the clipboard, such as "10 64 -5" for a grave at x 10, y
        // 64, z -5.
        String coordinates = grave.position().getX()
                + " " + grave.position().getY()
                + " " + grave.position().getZ();
        return Component.translatable("chat.ixrorix_gravestone.coordinates",
                grave.position().getX(), grave.position().getY(), grave.position().getZ()
        ).withStyle(style -> style.withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent.CopyToClipboard(coordinates))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable(
                        "chat.ixrorix_gravestone.coordinates.hover",
                        grave.dimension().toString(),
                        grave.itemCount(),
                        age(grave.createdAtEpochMillis())
                ))));
    }

    @NotNull
    public static Component age(long createdAtEpochMillis) {
        // A creation time later than now gives 0 seconds rather than a negative age.
        long elapsedSeconds = Math.max(0L, (System.currentTimeMillis() - createdAtEpochMillis) / 1000L);
        // Each step uses integer division, so 5400 seconds becomes 90 minutes and then 1 hour,
        // shown as hours.
        if (elapsedSeconds < 60L) {
            return Component.translatable("command.ixrorix_gravestone.age.seconds", elapsedSeconds);
        }
        long elapsedMinutes = elapsedSeconds / 60L;
        if (elapsedMinutes < 60L) {
            return Component.translatable("command.ixrorix_gravestone.age.minutes", elapsedMinutes);
        }
        long elapsedHours = elapsedMinutes / 60L;
        if (elapsedHours < 24L) {
            return Component.translatable("command.ixrorix_gravestone.age.hours", elapsedHours);
        }
        // Days are not capped: 50 hours shows as 2 days.
        return Component.translatable("command.ixrorix_gravestone.age.days", elapsedHours / 24L);
    }
}
