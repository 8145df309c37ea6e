// Stand-in for Minecraft's Options: the vanilla key mappings and the few settings these mods read.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyUp = key("key.forward", 'W', KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", 'A', KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = key("key.back", 'S', KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = key("key.right", 'D', KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = key("key.jump", ' ', KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = key("key.sprint", 341, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = key("key.inventory", 'E', KeyMapping.Category.INVENTORY);
    /**
     * In the game, attack and use are mouse buttons 0 and 1, but here they are made as keyboard
     * codes.
     */
    public final KeyMapping keyAttack = key("key.attack", 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = key("key.use", 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyTogglePerspective = key("key.togglePerspective", 294, KeyMapping.Category.MISC);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, int code, KeyMapping.Category category) {
        return new KeyMapping(name, InputConstants.Type.KEYBOARD, code, category);
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }
}
