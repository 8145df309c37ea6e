// Stand-in for Minecraft's ServerPlayer: the server's player, with game mode, permissions and messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;


public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) {
            return false;
        }
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        return true;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        displayClientMessage(message, overlay);
    }

    private int containerCounter;

    @Override
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return java.util.OptionalInt.empty();
        }
        containerMenu = menu;
        standin.Client.openMenu(this, menu, provider.getDisplayName(), menuExtraData);
        return java.util.OptionalInt.of(containerCounter);
    }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(server, this, level(), position(), permissionLevel);
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
        setDeltaMovement(0, 0, 0);
        resetFallDistance();
    }

    public boolean teleportTo(ServerLevel target, double x, double y, double z, java.util.Set<?> relatives, float yaw, float pitch, boolean resetCamera) {
        if (target != level()) {
            level().removeEntity(this);
            setLevel(target);
            target.addFreshEntity(this);
        }
        // relatives and resetCamera are ignored, so every coordinate is absolute; Minecraft treats
        // the listed ones as offsets.
        snapTo(x, y, z, yaw, pitch);
        setDeltaMovement(0, 0, 0);
        resetFallDistance();
        return true;
    }

    private java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> menuExtraData;

    /** NeoForge's form: the writer fills the extra data the client's menu type reads. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraData) {
        menuExtraData = extraData;
        try {
            return openMenu(provider);
        } finally {
            menuExtraData = null;
        }
    }

    /** Closed by the server: the client's screen closes too. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        standin.Client.closeMenu(this);
    }

    /** Closed by the client. */
    public void doCloseContainer() {
        super.closeContainer();
    }

    /** Each tick the open menu broadcasts its changes and closes once no longer valid. */
    @Override
    public void tick() {
        if (isPassenger() && isShiftKeyDown()) {
            stopRiding();
        }
        super.tick();
        containerMenu.broadcastChanges();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    /** The joined player's connection; null for a player built without one. */
    public net.minecraft.server.network.ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        // clientInformation is ignored; Minecraft applies the client's settings to the new player.
        this(server, level, profile);
    }

    /** What a respawned player takes over from its dead self: game mode, permissions, and with keepInventory the inventory. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        // Only game mode, permissions and, with keepEverything, the inventory carry over;
        // Minecraft's version carries over more, such as experience.
        setGameMode(that.gameMode());
        setPermissionLevel(that.permissionLevel());
        if (keepEverything) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, that.getInventory().getItem(i));
            }
            getInventory().setSelectedSlot(that.getInventory().getSelectedSlot());
        }
    }
}
