/*
 * Server-and-client menu for the cyberware body screen and the station screen. On the server,
 * `broadcastChanges` copies the player's CyberState, material counts and space flags into an int
 * array that data slots mirror to the client. On the client, the constructor seeds that array from
 * the last Status packet until slot updates arrive. Buttons go through `clickMenuButton`: utility
 * toggles work anywhere, while crafting, installing, removing and replacing need a station. Every
 * successful edit ends in `finishChanges`, which clamps energy, saves, syncs and rebroadcasts.
 */
package pro.ixrorix.minecraft.cyberwares;

import dev.architectury.registry.menu.ExtendedMenuDataProvider;
import dev.architectury.registry.menu.MenuRegistry;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CyberMenu extends AbstractContainerMenu {
    /**
     * The position is empty when the menu is opened from the body rather than from a station
     * block.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<BlockPos>> STATION_CODEC =
        ByteBufCodecs.optional(BlockPos.STREAM_CODEC).cast();

    private final Inventory inventory;
    /**
     * A null station marks the body menu; it relaxes `stillValid` and blocks the station-only
     * actions.
     */
    @Nullable public final BlockPos station;
    /**
     * Each implant item is followed by its material items, with duplicates removed. Both sides
     * build this list from the same enum, so the count slots line up.
     */
    private final List<Item> trackedItems = Arrays.stream(Implant.values())
        .flatMap(implant -> Stream.concat(Stream.of(implant.item()), implant.materials.stream().map(Implant.Material::item)))
        .distinct().toList();
    // Slots 0-16 hold status values, then one count per tracked item, then one replacement-space flag per implant.
    private final int[] values = new int[17 + trackedItems.size() + Implant.values().length];

    /**
     * These ids are tested before the station-only ids in `clickMenuButton`.
     */
    public static final int TOGGLE_NIGHT = 100;
    public static final int TOGGLE_MAGNET = 101;
    public static final int TOGGLE_RADAR = 102;
    public static final int ACTIVATE_SERVOS = 103;
    public static final int TOGGLE_CLAWS = 104;
    // Replacement button ids encode (replacement, expected) as ordinal pairs starting here.
    private static final int REPLACE_BASE = 200;

    public CyberMenu(int id, @NotNull Inventory inventory, @Nullable BlockPos station) {
        super(Cyberwares.MENU.get(), id);
        this.inventory = inventory;
        this.station = station;
        // On the client, the last Status seeds the display. Slot 8, slot 16 and the count and
        // space region stay 0 until the server's slot updates arrive.
        if (!(inventory.player instanceof ServerPlayer)) {
            CyberNetwork.Status status = CyberNetwork.clientStatus;
            values[0] = status.energy();
            values[1] = status.air();
            values[2] = status.installed();
            values[7] = status.nightEnabled() ? 1 : 0;
            values[9] = status.disabled();
            values[10] = status.hydraulicCharge();
            values[11] = status.reflexCooldown();
            values[12] = status.pumpCooldown();
            values[13] = status.servoTicks();
            values[14] = status.servoCooldown();
            values[15] = status.clinging() ? 1 : 0;
            // Categories 0–3 fill slots 3–6 in the order hostile, neutral, peaceful, unknown, the
            // same order as the server's copy of `state.radar`.
            for (int category = 0; category < 4; category++) {
                values[3 + category] = switch (category) {
                    case 0 -> status.hostile();
                    case 1 -> status.neutral();
                    case 2 -> status.peaceful();
                    default -> status.unknown();
                };
            }
        }
        // Each array entry gets a DataSlot that reads and writes it directly, so the vanilla menu
        // sync carries changed entries to the client.
        for (int i = 0; i < values.length; i++) {
            int index = i;
            addDataSlot(new DataSlot() {
                @Override public int get() { return values[index]; }
                @Override public void set(int value) { values[index] = value; }
            });
        }
        // Filling the array at once lets the first sync carry current values.
        if (inventory.player instanceof ServerPlayer) broadcastChanges();
    }

    public int capacity() { return CyberState.capacity(installed()); }
    /**
     * An implant is enabled when its bit is in `installed` and absent from the disabled mask in
     * slot 9. For example, with installed 0b110 and disabled 0b100, the implant with bit 0b100 is
     * installed but not enabled.
     */
    public boolean enabled(Implant implant) { return has(implant) && (values[9] & implant.bit()) == 0; }
    public int hydraulicCharge() { return values[10]; }
    public int reflexCooldown() { return values[11]; }
    public int pumpCooldown() { return values[12]; }
    public int servoTicks() { return values[13]; }
    public int servoCooldown() { return values[14]; }
    public boolean generatorRunning() { return values[16] != 0; }
    public boolean clinging() { return values[15] != 0; }
    /**
     * Must agree with the decoding in clickMenuButton: for example, with 15 implants, replacement
     * 2 and expected 5 give 200 + 30 + 5 = 235.
     */
    public static int replacementAction(@NotNull Implant replacement, @NotNull Implant expected) {
        return REPLACE_BASE + replacement.ordinal() * Implant.values().length + expected.ordinal();
    }
    public boolean nightEnabled() { return values[7] != 0; }
    public int energy() { return values[0]; }
    public int air() { return values[1]; }
    public int installed() { return values[2]; }
    public boolean has(Implant implant) { return (installed() & implant.bit()) != 0; }
    public int radar(int category) { return values[3 + category]; }

    @Override
    public void broadcastChanges() {
        // Only the server has a CyberState. Calling `state` here may also hand back pending claws.
        if (inventory.player instanceof ServerPlayer player) {
            CyberState state = CyberData.state(player);
            values[16] = CyberRuntime.generatorBonus(player, state) > 0 ? 1 : 0;
            values[9] = state.disabled;
            values[10] = state.hydraulicCharge;
            values[11] = state.reflexCooldown;
            values[12] = state.pumpCooldown;
            values[13] = state.servoTicks;
            values[14] = state.servoCooldown;
            values[15] = state.clinging ? 1 : 0;
            values[7] = state.nightEnabled ? 1 : 0;
            values[0] = state.energy;
            values[1] = state.air;
            values[2] = state.installed;
            System.arraycopy(state.radar, 0, values, 3, 4);
            // Slot 8 is 1 when any main inventory slot is empty.
            values[8] = inventory.getFreeSlot() >= 0 ? 1 : 0;
            for (int i = 0; i < trackedItems.size(); i++) values[17 + i] = count(trackedItems.get(i));
            for (Implant implant : Implant.values()) values[17 + trackedItems.size() + implant.ordinal()] = hasReplacementSpace(implant) ? 1 : 0;
        }
        // The superclass compares the slots and sends only the changed ones.
        super.broadcastChanges();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // `&&` binds tighter than `||`. The body menu stays valid while the player lives; a
        // station menu also needs the block to still be a station and the player within 6 blocks
        // of its centre (36 is 6 squared).
        return player.isAlive() && (station == null || player.level().getBlockState(station).is(Cyberwares.STATION.get())
            && player.distanceToSqr(station.getX() + 0.5, station.getY() + 0.5, station.getZ() + 0.5) <= 36);
    }

    /**
     * The client answers from the synced counts, and an untracked item reports 0. The server sums
     * inventory slots 0–35.
     */
    public int count(@NotNull Item item) {
        if (!(inventory.player instanceof ServerPlayer)) {
            int index = trackedItems.indexOf(item);
            return index < 0 ? 0 : values[17 + index];
        }
        int amount = 0;
        for (int i = 0; i < 36; i++) if (inventory.getItem(i).is(item)) amount += inventory.getItem(i).getCount();
        return amount;
    }

    public boolean hasInventorySpace() {
        return inventory.player instanceof ServerPlayer ? inventory.getFreeSlot() >= 0 : values[8] != 0;
    }

    /**
     * A replacement needs an installed implant in the same slot. It also needs either a free slot
     * or a replacement stack of exactly one item, because using up that stack frees its slot for
     * the returned implant.
     */
    public boolean hasReplacementSpace(@NotNull Implant replacement) {
        if (inventory.player instanceof ServerPlayer player) {
            Implant previous = Arrays.stream(Implant.values())
                .filter(i -> i.slot == replacement.slot && CyberData.state(player).has(i)).findFirst().orElse(null);
            if (previous == null) return false;
            if (hasInventorySpace()) return true;
            for (int i = 0; i < 36; i++) {
                ItemStack stack = inventory.getItem(i);
                if (stack.is(replacement.item()) && stack.getCount() == 1) return true;
            }
            return false;
        }
        return values[17 + trackedItems.size() + replacement.ordinal()] != 0;
    }

    public boolean canCraft(@NotNull Implant implant) {
        // Creative players skip the material check.
        return inventory.player.isCreative() || implant.materials.stream().allMatch(m -> count(m.item()) >= m.amount());
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Only the server acts, only for the menu's own player, and only while the menu is valid.
        if (!(player instanceof ServerPlayer server) || player != inventory.player || !stillValid(player)) return false;
        if (id == TOGGLE_NIGHT) {
            if (!CyberRuntime.toggleNight(server)) return false;
            broadcastChanges();
            return true;
        }
        if (id >= TOGGLE_MAGNET && id <= TOGGLE_CLAWS) {
            boolean changed = switch (id) {
                case TOGGLE_MAGNET -> CyberRuntime.toggleUtility(server, Implant.MAGNETIC_GRIP);
                case TOGGLE_RADAR -> CyberRuntime.toggleUtility(server, Implant.THREAT_OPTICS);
                case ACTIVATE_SERVOS -> CyberRuntime.activateServos(server);
                case TOGGLE_CLAWS -> CyberRuntime.toggleUtility(server, Implant.CLIMBING_CLAWS);
                default -> false;
            };
            if (changed) broadcastChanges();
            return changed;
        }
        if (station == null) return false;
        // This decoding is the inverse of `replacementAction`. With 15 implants, id 235 gives
        // choice 35, so replacement 35/15 = 2 and expected 35%15 = 5.
        if (id >= REPLACE_BASE && id < REPLACE_BASE + Implant.values().length * Implant.values().length) {
            int choice = id - REPLACE_BASE;
            return replace(server, Implant.values()[choice / Implant.values().length], Implant.values()[choice % Implant.values().length]);
        }
        // Here `id/3` picks the implant and `id%3` the action: 0 crafts, 1 installs, 2 removes.
        // For example, id 7 installs implant 2.
        if (id < 0 || id >= Implant.values().length * 3) return false;
        Implant implant = Implant.values()[id / 3];
        CyberState state = CyberData.state(server);
        switch (id % 3) {
            case 0 -> {
                if (!canCraft(implant)) return fail(server, "materials");
                // Space is checked before any material is taken, so a failure consumes nothing.
                if (inventory.getFreeSlot() < 0) return fail(server, "full");
                // Stacks are drained in slot order until each material's amount is met; `canCraft`
                // has already confirmed that the totals suffice.
                if (!player.isCreative()) for (Implant.Material material : implant.materials) {
                    int remaining = material.amount();
                    for (int i = 0; i < 36 && remaining > 0; i++) {
                        ItemStack stack = inventory.getItem(i);
                        if (stack.is(material.item())) {
                            int removed = Math.min(remaining, stack.getCount());
                            stack.shrink(removed);
                            remaining -= removed;
                        }
                    }
                }
                inventory.add(new ItemStack(implant.item()));
            }
            case 1 -> {
                // Installing needs a free body slot and one implant item, and it takes one item
                // from the first matching stack.
                if (state.occupied(implant.slot)) return fail(server, "occupied");
                if (count(implant.item()) == 0) return fail(server, "missing");
                for (int i = 0; i < 36; i++) if (inventory.getItem(i).is(implant.item())) {
                    inventory.getItem(i).shrink(1);
                    break;
                }
                state.installed |= implant.bit();
            }
            default -> {
                // Removal fails silently when the implant is not installed, and it returns the
                // item before clearing the bit.
                if (!state.has(implant)) return false;
                if (inventory.getFreeSlot() < 0) return fail(server, "full");
                inventory.add(new ItemStack(implant.item()));
                clearImplant(server, state, implant);
            }
        }
        finishChanges(server, state);
        return true;
    }

    private boolean replace(ServerPlayer player, Implant replacement, Implant expected) {
        CyberState state = CyberData.state(player);
        // "changed" rejects requests made from a stale client view: the same implant twice,
        // implants for different slots, or an expected implant that is no longer installed.
        if (replacement == expected || replacement.slot != expected.slot || !state.has(expected)) return fail(player, "changed");
        if (count(replacement.item()) == 0) return fail(player, "missing");
        if (!hasReplacementSpace(replacement)) return fail(player, "full");
        // The loop prefers a stack of exactly one item, matching the allowance in
        // `hasReplacementSpace`; otherwise it takes the last matching stack. The missing check
        // guarantees a match.
        ItemStack source = ItemStack.EMPTY;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(replacement.item())) {
                source = stack;
                if (stack.getCount() == 1) break;
            }
        }
        source.shrink(1);
        // If the old implant cannot be added, the consumed replacement is put back and nothing
        // changes.
        if (!inventory.add(new ItemStack(expected.item()))) {
            source.grow(1);
            return fail(player, "full");
        }
        // Clearing runs the removal side effects for the old implant before the new bit is set.
        clearImplant(player, state, expected);
        state.installed |= replacement.bit();
        finishChanges(player, state);
        return true;
    }

    private static void clearImplant(ServerPlayer player, CyberState state, Implant implant) {
        // State tied to the removed implant is reset so that no effect lingers, such as night
        // vision, servo time, clinging or hydraulic charge.
        state.installed &= ~implant.bit();
        if (implant == Implant.NIGHT_OPTICS) CyberRuntime.disableNight(player, state);
        if (implant == Implant.MINING_SERVOS) state.servoTicks = 0;
        if (implant == Implant.CLIMBING_CLAWS) state.clinging = false;
        if (implant == Implant.HYDRAULIC_ARMS) state.hydraulicCharge = 0;
    }

    private void finishChanges(ServerPlayer player, CyberState state) {
        // Capacity follows the installed set, so stored energy is cut to the new maximum.
        state.energy = Math.min(state.energy, state.capacity());
        CyberRuntime.updateSkeleton(player, state);
        inventory.setChanged();
        CyberData.dirty(player);
        CyberNetwork.sync(player);
        broadcastChanges();
    }

    /**
     * Shows the translated message keyed by `reason` and returns false, so callers can return the
     * call directly.
     */
    private static boolean fail(ServerPlayer player, String reason) {
        player.sendOverlayMessage(Component.translatable("message.ixrorix_cyberwares." + reason));
        return false;
    }

    /**
     * The menu has no item slots, so shift-clicking moves nothing.
     */
    @Override @NotNull public ItemStack quickMoveStack(@NotNull Player player, int index) { return ItemStack.EMPTY; }

    public static void open(@NotNull ServerPlayer player, @Nullable BlockPos station) {
        // The station travels as optional extra data, which lets the client build its menu with
        // the same position; the title key chooses between body and station.
        MenuRegistry.openExtendedMenu(player, new ExtendedMenuDataProvider<Optional<BlockPos>>() {
            @Override @NotNull public Optional<BlockPos> getExtraData(@NotNull ServerPlayer viewer) { return Optional.ofNullable(station); }
            @Override @NotNull public StreamCodec<? super RegistryFriendlyByteBuf, Optional<BlockPos>> getExtraDataCodec() { return STATION_CODEC; }
            @Override @NotNull public Component getDisplayName() { return Component.translatable("gui.ixrorix_cyberwares." + (station == null ? "body" : "station")); }
            @Override @NotNull public AbstractContainerMenu createMenu(int id, @NotNull Inventory inventory, @NotNull Player owner) {
                return new CyberMenu(id, inventory, station);
            }
        });
    }
}
