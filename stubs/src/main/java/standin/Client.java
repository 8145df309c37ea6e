// The stand-in host's client: mirrors the server's entities into the client level each tick and fires the client events.
package standin;

import java.util.HashSet;
import java.util.Set;

import dev.architectury.event.events.client.ClientTickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import com.mojang.serialization.JsonOps;

public final class Client {
    public final Minecraft minecraft;
    private ServerPlayer serverPlayer;

    Client(Minecraft minecraft, ServerPlayer player) {
        this.minecraft = minecraft;
        attach(player);
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Points the client at a (new or moved) server player: a fresh client level and local player. */
    void attach(ServerPlayer player) {
        serverPlayer = player;
        minecraft.level = new ClientLevel(player.level());
        minecraft.player = new LocalPlayer(minecraft.level, player);
        minecraft.player.setId(player.getId());
        minecraft.level.addFreshEntity(minecraft.player);
        sync();
    }

    void tick() {
        if (serverPlayer.level() != minecraft.level.source() || serverPlayer.isRemoved() && !serverPlayer.isDeadOrDying()) {
            attach(serverPlayer);
        }
        ClientTickEvent.CLIENT_PRE.invoker().tick(minecraft);
        sync();
        minecraft.level.tick();
        sync();
        menuTick();
        minecraft.getSoundManager().tick();
        alignCamera(minecraft);
        ClientTickEvent.CLIENT_POST.invoker().tick(minecraft);
    }

    /** The game renderer's camera follows the player in the view the options keep. */
    static void alignCamera(Minecraft minecraft) {
        net.minecraft.client.CameraType view = minecraft.options.getCameraType();
        // The game sets the camera up every rendered frame with that frame's partial tick, while
        // here it runs once per tick with a partial tick of 1.0F.
        minecraft.gameRenderer.mainCamera().setup(minecraft.player, !view.isFirstPerson(), view.isMirrored(), 1.0F);
    }

    /** Copies every server entity of the player's level to the client level. */
    void sync() {
        ServerLevel source = minecraft.level.source();
        ClientLevel level = minecraft.level;
        Set<Integer> seen = new HashSet<>();
        // The game's client learns of entities only from the server's tracking packets, within
        // tracking range. Here every live server entity, at any distance, gets a client copy
        // carrying the server's id and UUID on each call. Client entities left without a live
        // server match are then discarded.
        for (Entity server : source.getAllEntities()) {
            if (server.isRemoved()) {
                continue;
            }
            Entity client = level.getEntity(server.getId());
            if (client == null) {
                client = server.getType().create(level, EntitySpawnReason.LOAD);
                if (client == null) {
                    continue;
                }
                client.setId(server.getId());
                client.setUUID(server.getUUID());
                level.addFreshEntity(client);
            }
            seen.add(server.getId());
            copy(server, client);
        }
        for (Entity client : level.getAllEntities()) {
            if (!seen.contains(client.getId())) {
                client.discard();
                level.removeEntity(client);
            }
        }
        for (Entity server : source.getAllEntities()) {
            Entity client = level.getEntity(server.getId());
            if (client != null && server.getVehicle() != null) {
                Entity vehicle = level.getEntity(server.getVehicle().getId());
                if (vehicle != null && client.getVehicle() != vehicle) {
                    client.startRiding(vehicle, true, false);
                }
            } else if (client != null && client.getVehicle() != null) {
                client.stopRiding();
            }
        }
    }

    private static void copy(Entity server, Entity client) {
        client.xo = server.xo;
        client.yo = server.yo;
        client.zo = server.zo;
        client.setPos(server.position());
        client.yRotO = server.yRotO;
        client.xRotO = server.xRotO;
        client.setYRot(server.getYRot());
        client.setXRot(server.getXRot());
        client.setDeltaMovement(server.getDeltaMovement());
        client.setOnGround(server.onGround());
        client.setSprinting(server.isSprinting());
        client.setShiftKeyDown(server.isShiftKeyDown());
        client.setInvisible(server.isInvisible());
        client.setCustomName(server.getCustomName());
        client.setRemainingFireTicks(server.getRemainingFireTicks());
        client.tickCount = server.tickCount;
        client.fallDistance = server.fallDistance;
        client.getEntityData().copyFrom(server.getEntityData());
        if (server instanceof LivingEntity s && client instanceof LivingEntity c) {
            c.setHealth(s.getHealth());
            c.hurtTime = s.hurtTime;
            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                c.setItemSlot(slot, s.getItemBySlot(slot).copy());
            }
        }
        if (server instanceof ServerPlayer s && client instanceof LocalPlayer c) {
            for (int i = 0; i < s.getInventory().getContainerSize(); i++) {
                c.getInventory().setItem(i, s.getInventory().getItem(i).copy());
            }
            c.getInventory().setSelectedSlot(s.getInventory().getSelectedSlot());
            c.getAbilities().instabuild = s.getAbilities().instabuild;
            c.getAbilities().invulnerable = s.getAbilities().invulnerable;
        }
        if (server instanceof net.minecraft.world.entity.projectile.Projectile s && client instanceof net.minecraft.world.entity.projectile.Projectile c) {
            c.setOwner(s.getOwner() == null ? null : c.level().getEntity(s.getOwner().getId()));
        }
    }

    /** The client of this server player, if the host runs it. */
    private static Client of(ServerPlayer player) {
        Host host = Host.current();
        return host != null && host.client.serverPlayer == player ? host.client : null;
    }

    /** The server opened a menu: the client builds its menu from the type and extra data, then the registered screen. */
    public static void openMenu(ServerPlayer player, AbstractContainerMenu serverMenu, Component title, Consumer<RegistryFriendlyByteBuf> extraData) {
        Client client = of(player);
        if (client == null) {
            return;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        if (extraData != null) {
            extraData.accept(buf);
        }
        LocalPlayer local = client.minecraft.player;
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, local.getInventory(), buf);
        Screen screen = MenuScreens.create(menu, local.getInventory(), title);
        if (screen == null) {
            Trace.out.println("no screen registered for the menu of " + title.getString());
            return;
        }
        local.containerMenu = menu;
        client.minecraft.setScreen(screen);
        client.copyMenu();
    }

    /** The server closed the menu. */
    public static void closeMenu(ServerPlayer player) {
        Client client = of(player);
        if (client != null && client.minecraft.player != null) {
            client.minecraft.player.clientSideCloseContainer();
        }
    }

    /** Slot contents to the client's menu, the open screen's tick, then the inventory key (with no screen open) and the perspective key. */
    private void menuTick() {
        copyMenu();
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.tick();
        }
        while (minecraft.options.keyInventory.consumeClick()) {
            if (minecraft.gui.screen() == null) {
                minecraft.setScreen(new InventoryScreen(minecraft.player));
            }
        }
        while (minecraft.options.keyTogglePerspective.consumeClick()) {
            minecraft.options.setCameraType(minecraft.options.getCameraType().cycle());
        }
    }

    private void copyMenu() {
        AbstractContainerMenu server = serverPlayer.containerMenu;
        AbstractContainerMenu client = minecraft.player.containerMenu;
        if (server.containerId != client.containerId || server.slots.size() != client.slots.size()) {
            return;
        }
        // A merchant menu's offers go along (the game sends them when the menu opens).
        if (server instanceof MerchantMenu s && client instanceof MerchantMenu c) {
            // The offers are round-tripped through MerchantOffers.CODEC as JSON, so the client
            // menu gets its own decoded objects. This repeats on every tick that the two menus
            // match, not only when the menu opens.
            c.setOffers(MerchantOffers.CODEC.parse(JsonOps.INSTANCE, MerchantOffers.CODEC.encodeStart(JsonOps.INSTANCE, s.getOffers()).getOrThrow()).getOrThrow());
        }
        for (int i = 0; i < server.slots.size(); i++) {
            client.getSlot(i).set(server.getSlot(i).getItem().copy());
        }
        for (int i = 0; i < Math.min(server.dataSlots().size(), client.dataSlots().size()); i++) {
            client.setData(i, server.dataSlots().get(i).get());
        }
        client.setCarried(server.getCarried().copy());
    }
}
