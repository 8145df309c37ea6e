/*
 * Places floating text at a block position by spawning a text display entity, and removes it later
 * by UUID. The setters for text and billboard mode are found once, at class load, as method
 * handles unlocked through reflection. Each use checks whether they were found. If the text setter
 * is missing, the entity's custom name is shown instead. spawn3DTag returns the entity's UUID,
 * which a caller keeps and later passes to remove3DTag.
 */
package pro.ixrorix.minecraft.zerolib.display;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextDisplayHelper {

    private static final MethodHandle SET_TEXT_HANDLE;
    private static final MethodHandle SET_BILLBOARD_HANDLE;

    static {
        SET_TEXT_HANDLE = findMethodHandle(Display.TextDisplay.class, "setText", Component.class);
        SET_BILLBOARD_HANDLE = findMethodHandle(Display.class, "setBillboardConstraints", Display.BillboardConstraints.class);
    }

    /**
     * Any failure, including a missing method or denied access, yields null instead of an
     * exception, so class loading never fails on it.
     */
    private static @Nullable MethodHandle findMethodHandle(Class<?> clazz, String methodName, Class<?> paramType) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, paramType);
            method.setAccessible(true);
            return MethodHandles.lookup().unreflect(method);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private TextDisplayHelper() {
    }

    /**
     * The offsets are added to the block's integer corner coordinates. Any throwable, whether from
     * the handles or from adding the entity, makes the method return null rather than a UUID.
     */
    public static @Nullable UUID spawn3DTag(@NotNull Level level, @NotNull BlockPos pos, double xOffset, double yOffset, double zOffset, @NotNull Component text) {
        try {
            Display.TextDisplay textDisplay = new Display.TextDisplay(EntityTypes.TEXT_DISPLAY, level);
            textDisplay.setPos(pos.getX() + xOffset, pos.getY() + yOffset, pos.getZ() + zOffset);

            // Устанавливаем текст через найденный метод, если он доступен
            if (SET_TEXT_HANDLE != null) {
                SET_TEXT_HANDLE.invoke(textDisplay, text);
            } else {
                // Fallback: через CustomName
                textDisplay.setCustomName(text);
                textDisplay.setCustomNameVisible(true);
            }

            // Ставим табличку в центр всегда лицом к игроку
            if (SET_BILLBOARD_HANDLE != null) {
                // When this handle is missing, the entity keeps its default billboard mode.
                SET_BILLBOARD_HANDLE.invoke(textDisplay, Display.BillboardConstraints.CENTER);
            }

            level.addFreshEntity(textDisplay);
            return textDisplay.getUUID();
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void remove3DTag(@NotNull ServerLevel level, @Nullable UUID entityUuid) {
        // Removal is skipped for a null UUID. It also does nothing when the UUID is not found in
        // this level or belongs to an entity that is not a text display.
        if (entityUuid == null) return;
        Entity entity = level.getEntity(entityUuid);
        if (entity instanceof Display.TextDisplay textDisplay) {
            textDisplay.discard();
        }
    }
}
