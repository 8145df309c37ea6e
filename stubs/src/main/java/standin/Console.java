// The stand-in host's console: each line is a player command, a player input, a tick or a show word.
package standin;

import java.util.Locale;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.InteractionEvent;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class Console {
    private final Host host;

    Console(Host host) {
        this.host = host;
    }

    private ServerPlayer player() {
        return host.player();
    }

    private static void print(String line) {
        Trace.out.println(line);
    }

    void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                host.server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line);
                host.tick();
                return;
            }
            switch (w[0]) {
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        host.tick();
                    }
                    return;
                }
                case "inv" -> {
                    inventory();
                    return;
                }
                case "block" -> {
                    BlockPos pos = pos(w, 1);
                    print(pos.toShortString() + ": " + player().level().getBlockState(pos).getBlock()
                            + (player().level().getBlockEntity(pos) != null ? " (block entity)" : ""));
                    return;
                }
                case "entities" -> {
                    for (Entity e : player().level().getAllEntities()) {
                        print(e.getId() + " " + e.getType() + String.format(" %.2f %.2f %.2f", e.getX(), e.getY(), e.getZ())
                                + (e instanceof LivingEntity l ? String.format(" health %.1f", l.getHealth()) : "")
                                + (e.getVehicle() != null ? " riding " + e.getVehicle().getId() : ""));
                    }
                    return;
                }
                case "sounds" -> {
                    Trace.SOUNDS.forEach(Console::print);
                    Trace.SOUNDS.clear();
                    return;
                }
                case "hud" -> {
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                    ClientGuiEvent.RENDER_HUD.invoker().renderHud(graphics, DeltaTracker.ONE);
                    graphics.lines().forEach(Console::print);
                    return;
                }
                case "tab" -> {
                    BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(w[1])).getDisplayItems()
                            .forEach(stack -> print(String.valueOf(stack.getItem())));
                    return;
                }
                case "frame" -> {
                    Frame.draw(host.client.minecraft).forEach(Console::print);
                    return;
                }
                case "key" -> {
                    KeyMapping key = key(w[1]);
                    key.click();
                    key.setDown(true);
                    movement();
                    host.tick();
                    key.setDown(false);
                    movement();
                    return;
                }
                case "hold", "release" -> {
                    key(w[1]).setDown(w[0].equals("hold"));
                    movement();
                }
                case "particles" -> {
                    Trace.PARTICLES.forEach(Console::print);
                    Trace.PARTICLES.clear();
                    return;
                }
                case "screen" -> {
                    screen();
                    return;
                }
                case "loot" -> {
                    net.minecraft.world.level.storage.loot.LootTable table = host.lootTables.get(Identifier.parse(w[1]));
                    print(table == null ? "no loot table " + w[1] : w[1] + "\n" + table);
                    return;
                }
                default -> input(w);
            }
            host.tick();
        } catch (RuntimeException e) {
            print("error: " + e);
        }
    }

    private void input(String[] w) {
        ServerPlayer player = player();
        switch (w[0]) {
            case "slot" -> {
                Item item = item(w[2]);
                player.getInventory().setItem(Integer.parseInt(w[1]), new ItemStack(item, w.length > 3 ? Integer.parseInt(w[3]) : 1));
            }
            case "select" -> player.getInventory().setSelectedSlot(Integer.parseInt(w[1]));
            case "look" -> {
                player.setYRot(Float.parseFloat(w[1]));
                player.setXRot(Float.parseFloat(w[2]));
            }
            case "move" -> {
                player.zza = Float.parseFloat(w[1]);
                player.xxa = w.length > 2 ? Float.parseFloat(w[2]) : 0;
            }
            case "jump" -> {
                KeyMapping jump = host.client.minecraft.options.keyJump;
                jump.setDown(true);
                player.setJumping(true);
                host.tick();
                jump.setDown(false);
                player.setJumping(false);
            }
            case "sneak" -> player.setShiftKeyDown(w[1].equals("on"));
            case "sprint" -> player.setSprinting(w[1].equals("on"));
            case "use" -> useItem(player);
            case "useon" -> useOn(player, pos(w, 1), Direction.byName(w[4].toLowerCase(Locale.ROOT)));
            case "interact" -> interact(player, entity(w[1]));
            // An attack here is a flat 1.0 of player-attack damage. The game's attack goes through
            // the player's attack, with the held weapon's damage, the attack cooldown, knockback
            // and critical hits.
            case "attack" -> entity(w[1]).hurtServer(player.level(), player.damageSources().playerAttack(player), 1.0f);
            case "mine" -> mine(player, pos(w, 1));
            case "craft" -> craft(player, w);
            case "hurt" -> {
                Entity attacker = w.length > 3 ? entity(w[3]) : null;
                player.hurtServer(player.level(), player.damageSources().source(
                        ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse(w[1])), attacker, attacker), Float.parseFloat(w[2]));
            }
            case "damage" -> player.getInventory().getItem(Integer.parseInt(w[1])).setDamageValue(Integer.parseInt(w[2]));
            case "click" -> click(player, w);
            case "button" -> host.client.minecraft.gameMode.handleInventoryButtonClick(
                    host.client.minecraft.player.containerMenu.containerId, Integer.parseInt(w[1]));
            case "close" -> {
                net.minecraft.client.gui.screens.Screen screen = host.client.minecraft.gui.screen();
                if (screen == null) {
                    print("no screen");
                } else {
                    screen.onClose();
                }
            }
            case "press" -> press(Integer.parseInt(w[1]));
            case "console" -> print("result " + host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length))));
            case "keypress" -> keyPressed(w[1]);
            case "respawn" -> host.respawn();
            default -> print("unknown word: " + w[0]);
        }
    }

    private static KeyMapping key(String name) {
        KeyMapping key = KeyMapping.ALL.get(name);
        if (key == null) {
            throw new IllegalArgumentException("No key mapping " + name);
        }
        return key;
    }

    /** Held movement keys move the player as the client's input would. */
    private void movement() {
        Options o = host.client.minecraft.options;
        ServerPlayer player = player();
        player.zza = (o.keyUp.isDown() ? 1 : 0) - (o.keyDown.isDown() ? 1 : 0);
        player.xxa = (o.keyLeft.isDown() ? 1 : 0) - (o.keyRight.isDown() ? 1 : 0);
        player.setJumping(o.keyJump.isDown());
        player.setShiftKeyDown(o.keyShift.isDown());
        player.setSprinting(o.keySprint.isDown());
    }

    /** Finds the recipe for the 3x3 grid, takes one of each ingredient from the inventory and gives the result. */
    private static void craft(ServerPlayer player, String[] w) {
        Item[] grid = new Item[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = i + 1 < w.length && !w[i + 1].equals("-") ? item(w[i + 1]) : net.minecraft.world.item.Items.AIR;
        }
        ItemStack result = Recipes.match(grid);
        if (result.isEmpty()) {
            print("no recipe");
            return;
        }
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        java.util.Map<Item, Integer> needed = new java.util.HashMap<>();
        for (Item item : grid) {
            if (item != net.minecraft.world.item.Items.AIR) {
                needed.merge(item, 1, Integer::sum);
            }
        }
        for (java.util.Map.Entry<Item, Integer> e : needed.entrySet()) {
            if (inventory.countItem(e.getKey()) < e.getValue()) {
                print("missing " + e.getKey());
                return;
            }
        }
        needed.forEach((item, count) -> {
            for (int i = 0; i < inventory.getContainerSize() && count > 0; i++) {
                if (inventory.getItem(i).is(item)) {
                    int n = Math.min(count, inventory.getItem(i).getCount());
                    inventory.getItem(i).shrink(n);
                    count -= n;
                }
            }
        });
        print("crafted " + result.getCount() + " " + result.getItem());
        inventory.placeItemBackInInventory(result);
    }

    private static BlockPos pos(String[] w, int at) {
        return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return item;
    }

    private Entity entity(String id) {
        Entity entity = player().level().getEntity(Integer.parseInt(id));
        if (entity == null) {
            throw new IllegalArgumentException("No entity " + id);
        }
        return entity;
    }

    private void inventory() {
        ServerPlayer player = player();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                print("slot " + i + ": " + stack.getCount() + " " + stack.getItem()
                        + (stack.isDamageableItem() ? " damage " + stack.getDamageValue() + "/" + stack.getMaxDamage() : "")
                        + (i == player.getInventory().getSelectedSlot() ? " (selected)" : ""));
            }
        }
    }

    /** The game's item use: RIGHT_CLICK_ITEM, then the item's use, main hand then offhand. */
    static void useItem(ServerPlayer player) {
        // The game's server-side item use refuses a spectator with PASS, but no spectator check is
        // made here, so a spectator's held item is used like anyone else's.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty()) {
                continue;
            }
            if (player.getCooldowns().isOnCooldown(stack)) {
                continue;
            }
            EventResult event = InteractionEvent.RIGHT_CLICK_ITEM.invoker().click(player, hand);
            if (event.interruptsFurtherEvaluation()) {
                return;
            }
            InteractionResult result = stack.getItem().use(player.level(), player, hand);
            if (result.consumesAction() || result == InteractionResult.FAIL) {
                return;
            }
        }
    }

    /** The game's use on a block: RIGHT_CLICK_BLOCK, the block's use with the item, without it, then the item's useOn. */
    static void useOn(ServerPlayer player, BlockPos pos, Direction face) {
        ServerLevel level = player.level();
        // The hit point is always the centre of the clicked face, e.g. pos 0 64 0 with face up
        // gives (0.5, 65.0, 0.5). The game uses the point where the player's look ray actually
        // struck.
        Vec3 hitAt = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(hitAt, face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            EventResult event = InteractionEvent.RIGHT_CLICK_BLOCK.invoker().click(player, hand, pos, face);
            if (event.interruptsFurtherEvaluation()) {
                return;
            }
            BlockState state = level.getBlockState(pos);
            boolean bypass = player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
            if (!bypass) {
                InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
                if (result.consumesAction()) {
                    return;
                }
                if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                    InteractionResult empty = state.useWithoutItem(level, player, hit);
                    if (empty.consumesAction()) {
                        return;
                    }
                }
            }
            // Unlike the game's server-side use on a block, a spectator is not turned aside and
            // the item's useOn runs even while the item is on cooldown. A creative player's stack
            // count is also not put back after the item's useOn.
            if (!stack.isEmpty()) {
                InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
                if (result.consumesAction() || result == InteractionResult.FAIL) {
                    return;
                }
            }
        }
    }

    /**
     * The game's entity interaction: the entity's own, then the held item's on a living entity. A spectator's passes (no
     * entity here is a menu provider); the first hand that acts or fails ends it, as the client tries the hands.
     */
    static void interact(ServerPlayer player, Entity target) {
        if (player.isSpectator()) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            // The hit point, relative to the entity's position, is where an 8-block look ray from
            // the eyes enters the box, or the box centre if the ray misses. The game's client
            // sends the point its pick ray hit, limited to the player's entity reach.
            InteractionResult result = target.interact(player, hand, target.getBoundingBox().clip(player.getEyePosition(), player.getEyePosition().add(player.getLookAngle().scale(8))).orElse(target.getBoundingBox().getCenter()).subtract(target.position()));
            if (result.consumesAction() || result == InteractionResult.FAIL) {
                return;
            }
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty() && target instanceof LivingEntity living) {
                result = stack.getItem().interactLivingEntity(stack, player, living, hand);
                if (result.consumesAction() || result == InteractionResult.FAIL) {
                    return;
                }
            }
        }
    }

    /** The game's block breaking by a player: BREAK event, playerWillDestroy, removal, drop in survival. */
    static void mine(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || BlockEvent.BREAK.invoker().breakBlock(level, pos, state, player).isFalse()) {
            return;
        }
        state.getBlock().playerWillDestroy(level, pos, state, player);
        // In survival the game drops through the block's playerDestroy with the held tool, which
        // applies the tool's enchantments, withholds drops when the tool is wrong for the block,
        // and wears the tool. Here destroyBlock gets only a drop flag and no tool.
        level.destroyBlock(pos, !player.isCreative());
    }

    /** A slot click in the open menu, as the client sends it: slot, mouse button (0 left, 1 right), pickup or quick move. */
    private static void click(ServerPlayer player, String[] w) {
        int button = 0;
        net.minecraft.world.inventory.ContainerInput input = net.minecraft.world.inventory.ContainerInput.PICKUP;
        for (int i = 2; i < w.length; i++) {
            if (w[i].equals("quick")) {
                input = net.minecraft.world.inventory.ContainerInput.QUICK_MOVE;
            } else if (!w[i].equals("pickup")) {
                button = Integer.parseInt(w[i]);
            }
        }
        if (player.containerMenu.stillValid(player)) {
            player.containerMenu.clicked(clientSlotIndex(player, Integer.parseInt(w[1])), button, input, player);
            player.containerMenu.broadcastChanges();
        }
    }

    /** The open screen drawn once, then its widgets by index (for press). */
    private void screen() {
        net.minecraft.client.gui.screens.Screen screen = host.client.minecraft.gui.screen();
        if (screen == null) {
            print("no screen");
            return;
        }
        print("screen " + screen);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderStateWithTooltipAndSubtitles(graphics, -1, -1, 1.0f);
        graphics.lines().forEach(Console::print);
        java.util.List<net.minecraft.client.gui.components.AbstractWidget> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            net.minecraft.client.gui.components.AbstractWidget widget = widgets.get(i);
            print("widget " + i + ": " + widget.getClass().getSimpleName() + " " + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                    + (widget.getMessage().getString().isEmpty() ? "" : " \"" + widget.getMessage().getString() + "\"")
                    + (widget.getTooltip() != null ? " tooltip \"" + widget.getTooltip() + "\"" : "")
                    + (widget.isActive() ? "" : " (inactive)"));
        }
    }

    /** A click on the open screen's widget by its index in the screen word's list. */
    private void press(int index) {
        net.minecraft.client.gui.screens.Screen screen = host.client.minecraft.gui.screen();
        if (screen == null || index < 0 || index >= screen.children().size()) {
            print("no widget " + index);
        } else if (screen.children().get(index) instanceof net.minecraft.client.gui.components.Button button && button.isActive()) {
            button.onPress();
        } else {
            print("widget " + index + " cannot be pressed");
        }
    }

    /** A key pressed by its name (key.keyboard.b, key.keyboard.escape) in the game's key codes: on the open screen, else on the key mappings bound to it. */
    private void keyPressed(String name) {
        net.minecraft.client.gui.screens.Screen screen = host.client.minecraft.gui.screen();
        String key = name.substring(name.lastIndexOf('.') + 1);
        int code = key.equals("escape") ? 256 : key.length() == 1 ? Character.toUpperCase(key.charAt(0)) : -1;
        if (code < 0) {
            print("no key " + name);
        } else if (screen != null) {
            screen.keyPressed(new net.minecraft.client.input.KeyEvent(code));
        } else {
            // Mappings are matched by their default key, so a rebinding is not followed; the game
            // clicks the mappings currently bound to the pressed key.
            KeyMapping.ALL.values().stream().filter(mapping -> mapping.getDefaultKey() == code).forEach(KeyMapping::click);
        }
    }

    /** The screen finds the clicked slot in the client's menu and sends that slot's index, as the game's screen does. */
    private static int clientSlotIndex(ServerPlayer player, int position) {
        net.minecraft.world.inventory.AbstractContainerMenu menu = net.minecraft.client.Minecraft.getInstance().player.containerMenu;
        return menu.containerId == player.containerMenu.containerId && position >= 0 && position < menu.slots.size() ? menu.slots.get(position).index : position;
    }
}
