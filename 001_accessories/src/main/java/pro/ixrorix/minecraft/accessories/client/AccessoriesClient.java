/*
 * Client half of the mod. It places a button beside the inventory screen's first image button, and
 * both that button and a key mapping ask the server to open the accessories menu. While a Lava
 * Charm is equipped it draws a row of ten flame icons for the charm's remaining protection. Each
 * client tick it watches for a fresh jump press in mid-air to perform the Cloud in a Bottle double
 * jump, applying it locally and sending the impulses to the server. Three static flags carry the
 * double-jump state between ticks. registerKeyMapping and registerMenuScreen are separate entry
 * points from init.
 */
package pro.ixrorix.minecraft.accessories.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.gui.MenuScreenRegistry;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.accessories.item.CloudInABottleItem;
import pro.ixrorix.minecraft.accessories.item.LavaCharmItem;
import pro.ixrorix.minecraft.accessories.network.NetworkHandler;

@Environment(EnvType.CLIENT)
public final class AccessoriesClient {
    private static boolean initialized = false;

    /**
     * True once the air jump has been used. It is cleared only when regainsDoubleJump reports
     * true.
     */
    private static boolean doubleJumped = false;
    /**
     * Armed only after the jump key has been seen released, so the press that started the first
     * jump cannot also fire the air jump.
     */
    private static boolean canDoubleJump = false;
    /**
     * The jump key state from the previous tick, used to detect the tick on which it goes from up
     * to down.
     */
    private static boolean wasJumpKeyDown = false;

    // Key codes of the left and right shift keys
    public static boolean isShiftDown() {
        return InputConstants.isKeyDown(340) || InputConstants.isKeyDown(344);
    }

    private static final KeyMapping OPEN_SCREEN_KEY = new KeyMapping(
            "key.ixrorix_accessories.open_gui",
            InputConstants.Type.KEYBOARD,
            71,
            KeyMapping.Category.INVENTORY
    );

    private AccessoriesClient() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        ClientGuiEvent.INIT_POST.register((screen, access) -> {
            // The first ImageButton among the screen's children serves as the anchor. If there is
            // none, no accessories button is added.
            if (screen instanceof InventoryScreen inv) {
                ImageButton recipeButton = inv.children().stream()
                        .filter(ImageButton.class::isInstance)
                        .map(ImageButton.class::cast)
                        .findFirst()
                        .orElse(null);
                if (recipeButton == null) {
                    return;
                }
                WidgetSprites sprites = new WidgetSprites(Accessories.id("accessories_button"), Accessories.id("accessories_button_highlighted"));
                ImageButton button = new InventoryAccessoriesButton(recipeButton, sprites, b -> {
                    NetworkManager.sendToServer(new NetworkHandler.OpenMenuPayload());
                });
                button.setTooltip(Tooltip.create(Component.translatable("gui.ixrorix_accessories.title")));
                access.addRenderableWidget(button);
            }
        });

        // Drawn only with a Lava Charm equipped, and only while protection is below its maximum or
        // the player is in lava. A full charm out of lava shows nothing.
        ClientGuiEvent.RENDER_HUD.register((graphics, delta) -> {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            if (player == null) {
                return;
            }
            if (!PlayerAccessoryData.hasAccessoryEquipped(player, LavaCharmItem.class)) {
                return;
            }

            int protectionTicks = LavaCharmItem.getClientProtectionTicks();
            if (protectionTicks < LavaCharmItem.MAX_PROTECTION_TICKS || player.isInLava()) {
                //number of flames = 10
                int totalFlames = 10;
                // Each flame stands for up to 14 ticks, rounded up and clamped to 0..10. For
                // example, 70 ticks gives 5 flames, 71 gives ceil(5.07) = 6, and 0 gives none.
                int activeFlames = Math.max(0, Math.min(totalFlames, (int) Math.ceil(protectionTicks / 14.0)));
                int screenWidth = minecraft.getWindow().getGuiScaledWidth();
                int screenHeight = minecraft.getWindow().getGuiScaledHeight();
                int startX = screenWidth / 2 + 91;
                //position one row above the hunger bar, one more row up while air bubbles are shown
                int topY = screenHeight - 39 - 10;
                if (player.getAirSupply() < player.getMaxAirSupply()) {
                    topY -= 10;
                }

                Identifier fullTex = Accessories.id("textures/gui/hud/lava_flame_full.png");
                Identifier emptyTex = Accessories.id("textures/gui/hud/lava_flame_empty.png");

                for (int i = 0; i < totalFlames; i++) {
                    // Flames are 9 px wide and 8 px apart, drawn leftward from the hotbar's right
                    // edge: i = 0 sits at startX - 9 and i = 9 at startX - 81. Full flames
                    // therefore fill from the right.
                    int x = startX - i * 8 - 9;
                    Identifier tex = i < activeFlames ? fullTex : emptyTex;
                    graphics.blit(RenderPipelines.GUI_TEXTURED, tex, x, topY, 0.0F, 0.0F, 9, 9, 9, 9);
                }
            }
        });

        ClientTickEvent.CLIENT_POST.register(minecraft -> {
            LocalPlayer player = minecraft.player;
            if (player == null) {
                return;
            }

            // Every queued press of the key is drained, and each one sends its own open request.
            while (OPEN_SCREEN_KEY.consumeClick()) {
                NetworkManager.sendToServer(new NetworkHandler.OpenMenuPayload());
            }

            // On a reset both flags clear. The current key state is also recorded, so a jump key
            // held through the reset is not read as a new press.
            if (NetworkHandler.regainsDoubleJump(player)) {
                doubleJumped = false;
                canDoubleJump = false;
                wasJumpKeyDown = minecraft.options.keyJump.isDown();
                return;
            }

            if (!PlayerAccessoryData.hasAccessoryEquipped(player, CloudInABottleItem.class)) {
                wasJumpKeyDown = minecraft.options.keyJump.isDown();
                return;
            }

            boolean jumpKeyDown = minecraft.options.keyJump.isDown();
            // Releasing the key arms the double jump.
            if (!jumpKeyDown) {
                canDoubleJump = true;
            } else if (jumpKeyDown && !wasJumpKeyDown && canDoubleJump && !doubleJumped) {
                doubleJumped = true;
                canDoubleJump = false;
                // Each axis is 1, -1 or 0. When both keys of a pair are held, forward wins over
                // back and left wins over right.
                float forwardImpulse = minecraft.options.keyUp.isDown() ? 1.0F : (minecraft.options.keyDown.isDown() ? -1.0F : 0.0F);
                float leftImpulse = minecraft.options.keyLeft.isDown() ? 1.0F : (minecraft.options.keyRight.isDown() ? -1.0F : 0.0F);
                NetworkHandler.applyDoubleJump(player, forwardImpulse, leftImpulse);
                NetworkManager.sendToServer(new NetworkHandler.CloudJumpPayload(forwardImpulse, leftImpulse));
            }
            wasJumpKeyDown = jumpKeyDown;
        });
    }

    public static void registerKeyMapping() {
        KeyMappingRegistry.register(OPEN_SCREEN_KEY);
    }

    public static void registerMenuScreen() {
        MenuScreenRegistry.registerScreenFactory(Accessories.ACCESSORIES_MENU.get(), (menu, inventory, title) -> new AccessoriesScreen(menu, inventory, title));
    }

    private static final class InventoryAccessoriesButton extends ImageButton {
        private static final int RECIPE_BUTTON_OFFSET_X = 23;
        private final ImageButton recipeBookButton;

        private InventoryAccessoriesButton(@NotNull ImageButton recipeBookButton, @NotNull WidgetSprites sprites, @NotNull OnPress onPress) {
            // Sits 23 px right of the anchor at the same height, with a 20 x 18 size.
            super(recipeBookButton.getX() + RECIPE_BUTTON_OFFSET_X, recipeBookButton.getY(), 20, 18, sprites, onPress);
            this.recipeBookButton = recipeBookButton;
        }

        @Override
        public void extractContents(@NotNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            // The position is recomputed from the anchor every frame, so the button follows the
            // anchor if it moves after the screen is built.
            setX(recipeBookButton.getX() + RECIPE_BUTTON_OFFSET_X);
            setY(recipeBookButton.getY());
            super.extractContents(graphics, mouseX, mouseY, delta);
        }
    }

    public static KeyMapping openScreenKey() {
        return OPEN_SCREEN_KEY;
    }

}
