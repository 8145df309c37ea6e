/*
 * Holds a dead player's items in a 54-slot block container laid out by index: 0–35 mirror the main
 * inventory, 36–42 vanilla equipment and 43–53 accessory entries. It hands them out through a menu
 * and blocks all automation. storeItems fills the container from the player's Inventory.
 * recoverItems and menu withdrawals drain it, and each removal either refreshes the item count in
 * the per-level grave registry or, once the container is empty, unregisters the grave and removes
 * its floating text display. A persisted data version chooses between exact slot restoration and
 * an equipment-only fallback for older graves.
 */
package pro.ixrorix.minecraft.gravestone.block.entity;

import dev.architectury.platform.Platform;
import dev.architectury.registry.menu.ExtendedMenuDataProvider;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.data.GraveRecord;
import pro.ixrorix.minecraft.gravestone.data.GraveRegistry;
import pro.ixrorix.minecraft.gravestone.integration.AccessoriesIntegration;
import pro.ixrorix.minecraft.gravestone.inventory.GraveItemTransfer;
import pro.ixrorix.minecraft.gravestone.inventory.GraveMenu;
import pro.ixrorix.minecraft.zerolib.display.TextDisplayHelper;

/**
 * 墓碑方块实体。
 * 存储死亡玩家的背包物品，并在物品被全部取出、所有者恢复或方块移除时清理自身及关联展示。
 */
public class GraveBlockEntity extends BlockEntity implements WorldlyContainer, ExtendedMenuDataProvider<Boolean> {
    // 通用容器物品总数，包括主背包、装备栏和外部饰品条目。
    public static final int INVENTORY_SIZE = 54;
    // 主背包与快捷栏覆盖 Inventory 索引 0–35；容器内该区间直接镜像原槽。
    public static final int PLAYER_INVENTORY_SIZE = 36;
    // 原版装备槽位于主背包之后。
    public static final int EQUIPMENT_SLOT_START = PLAYER_INVENTORY_SIZE;
    // 7 个原版装备槽映射索引。
    public static final int EQUIPMENT_SLOT_END = EQUIPMENT_SLOT_START + 7;
    // 外部饰品条目占用的索引区间。
    public static final int ACCESSORY_SLOT_START = EQUIPMENT_SLOT_END;
    /**
     * With EQUIPMENT_SLOT_END at 36 + 7 = 43, the accessory range is indexes 43 to 53, eleven
     * entries.
     */
    public static final int ACCESSORY_SLOT_END = INVENTORY_SIZE;

    // version 1 起按原始槽位保存背包与装备栏。
    private static final int EXACT_INVENTORY_DATA_VERSION = 1;
    // version 2 起额外保存外部饰品。
    private static final int ACCESSORIES_DATA_VERSION = 2;
    private static final int CURRENT_DATA_VERSION = ACCESSORIES_DATA_VERSION;

    // 不向任何面开放的槽位列表。
    private static final int[] NO_AUTOMATION_SLOTS = new int[0];

    // NonNullList 保证容器内部不会出现 null 槽位。
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);

    /**
     * Stays null until setOwner or a load supplies it; while null, setLevel skips registration and
     * isOwner is false for every player.
     */
    @Nullable
    private UUID ownerUuid;
    @NotNull
    private String ownerName = "Unknown Player";
    /**
     * Left at 0 when setOwner runs before a level is attached.
     */
    private long createdTick = 0;

    // Wall-clock creation time, persisted across server restarts.
    private long createdAtEpochMillis = 0;

    /**
     * Random per setOwner call; when absent after a load, registerInRegistry derives a fixed id
     * from owner, dimension and position instead.
     */
    @Nullable
    private UUID graveId;

    /**
     * Reset to null once the display is removed, so later removal calls do nothing.
     */
    @Nullable
    private UUID textDisplayUuid;

    /**
     * 物品映射布局版本。
     * 低于 version 1 的旧墓碑没有原始槽位和精确装备栏映射，恢复时只按物品类型回填装备槽。
     */
    private int dataVersion;

    public GraveBlockEntity(@NotNull BlockPos pos, @NotNull BlockState blockState) {
        // The block entity type comes from the mod's registry supplier, so it must be registered
        // before any grave is constructed.
        super(Gravestone.GRAVE_BLOCK_ENTITY.get(), pos, blockState);
    }

    // getExtraData：供菜单打开逻辑调用，向客户端同步所需的数据。
    @Override
    @NotNull
    public Boolean getExtraData(@NotNull ServerPlayer player) {
        return true;
    }

    // getExtraDataCodec：额外数据固定为 true，使用 unit() 编解码。
    @NotNull
    public StreamCodec<? super RegistryFriendlyByteBuf, Boolean> getExtraDataCodec() {
        // Nothing is written to the buffer; the receiving side always decodes the constant true,
        // matching getExtraData.
        return StreamCodec.unit(true);
    }

    /**
     * 返回墓碑界面的本地化标题。
     */
    @NotNull
    public Component getDisplayName() {
        // ownerName is passed as the translation argument and reads "Unknown Player" until an
        // owner is set or loaded.
        return Component.translatable("gui.ixrorix_gravestone.title", ownerName);
    }

    // createMenu：在服务器端透过 BlockEntity 创建容器，让玩家能透过 Menu 存取战利品。
    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int syncId, @NotNull Inventory playerInventory, @NotNull Player player) {
        // The menu works on this container directly, so its slot changes go through setItem and
        // removeItem below and keep the registry in step.
        return new GraveMenu(syncId, playerInventory, this);
    }

    // stopOpen：当容器被关闭时触发，若物品已全部取出 (`isEmpty()` 为 true) 则移除墓碑方块。
    @Override
    public void stopOpen(@NotNull ContainerUser user) {
        // Closes on the client do nothing; registry and block changes happen only on the server.
        if (level != null && !level.isClientSide()) {
            // 刷新注册表中的物品数量。
            updateRegistryItemCount();

            // Registry and display cleanup run before removeBlock, while graveId and
            // textDisplayUuid are still readable on this entity.
            if (isEmpty()) {
                unregisterFromRegistry();
                removeTextDisplay();
                level.removeBlock(worldPosition, false);
                // A null player sends the break sound to every nearby player.
                level.playSound(null, worldPosition, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 1.0f, 0.9f);
            }
        }
    }

    /**
     * 记录墓碑所有者。
     * 同时记录创建时间并生成新的墓碑 ID。
     */
    public void setOwner(@NotNull Player player) {
        this.ownerUuid = player.getUUID();
        this.ownerName = player.getName().getString();
        if (level != null) {
            this.createdTick = level.getGameTime();
        }
        this.createdAtEpochMillis = System.currentTimeMillis();
        // Each call makes a fresh id; any registry entry made under an earlier id is not touched
        // here.
        this.graveId = UUID.randomUUID();
        setChanged();
    }

    @Override
    public void setLevel(@NotNull Level level) {
        super.setLevel(level);
        // 绑定到服务端世界后，有所有者且库存非空的墓碑会注册到注册表。
        if (level instanceof ServerLevel) {
            // registerInRegistry throws without a server level or an owner, and both are
            // guaranteed at this point, so binding a loaded grave cannot fail here.
            if (this.ownerUuid != null && !isEmpty()) {
                registerInRegistry();
            }
        }
    }

    /**
     * 记录 3D 文本显示体 UUID。
     * 该 UUID 会随方块实体保存，用于之后清理展示体。
     */
    public void setTextDisplayUuid(@Nullable UUID textDisplayUuid) {
        this.textDisplayUuid = textDisplayUuid;
        setChanged();
    }

    @Nullable
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    @NotNull
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * 获得创建墓碑时的游戏刻。
     */
    public long getCreatedTick() {
        return createdTick;
    }

    /**
     * 将墓碑注册到注册表。
     * @return 以当前物品数量构建的墓碑记录
     */
    @NotNull
    public GraveRecord registerInRegistry() {
        // Precondition: a server level and an owner; without them there is nothing to key the
        // record on.
        if (!(level instanceof ServerLevel serverLevel) || ownerUuid == null) {
            throw new IllegalStateException("Cannot register a grave before its server level and owner are set");
        }
        GraveRegistry registry = GraveRegistry.get(serverLevel);
        if (graveId == null) {
            // A grave saved without a usable GraveId gets a name-based id, so repeated loads of
            // the same grave produce the same id rather than a new random one.
            graveId = createLegacyGraveId(serverLevel);
        }
        // Zero means the creation time is unknown; an existing record under this id supplies it,
        // otherwise the current time is used.
        if (createdAtEpochMillis == 0) {
            GraveRecord existingRecord = registry.findById(graveId);
            createdAtEpochMillis = existingRecord == null ? System.currentTimeMillis() : existingRecord.createdAtEpochMillis();
        }
        // Counts items, not stacks: 64 dirt plus one sword gives 65.
        int itemCount = countItems();
        registry.register(graveId, this.ownerUuid, this.ownerName, serverLevel.dimension().identifier(), worldPosition, createdAtEpochMillis, itemCount);
        // The returned record carries exactly the values just passed to register.
        return new GraveRecord(graveId, ownerUuid, ownerName, serverLevel.dimension().identifier(), worldPosition, createdAtEpochMillis, itemCount);
    }

    @NotNull
    private UUID createLegacyGraveId(@NotNull ServerLevel serverLevel) {
        // Joins the owner UUID, dimension identifier and packed block position with "|";
        // nameUUIDFromBytes turns this into an MD5-based UUID, so identical inputs always yield
        // the same id.
        String identity = ownerUuid + "|" + serverLevel.dimension().identifier() + "|" + worldPosition.asLong();
        return UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8));
    }

    public void unregisterFromRegistry() {
        // Does nothing off the server or before any id exists.
        if (level instanceof ServerLevel serverLevel && graveId != null) {
            GraveRegistry.get(serverLevel).remove(graveId);
        }
    }

    /**
     * 刷新注册表中的物品数量。
     */
    private void updateRegistryItemCount() {
        if (level instanceof ServerLevel serverLevel && graveId != null) {
            GraveRegistry.get(serverLevel).updateItemCount(graveId, countItems());
        }
    }

    /**
     * 库存为空时注销注册项，否则刷新物品数量。
     */
    private void syncRegistryContents() {
        // Called after every container mutation, so an emptied grave leaves the registry as soon
        // as its last stack is taken.
        if (isEmpty()) {
            unregisterFromRegistry();
        } else {
            updateRegistryItemCount();
        }
    }

    // countItems：遍历内部容器阵列以统计含有的物品总数量。
    private int countItems() {
        int count = 0;
        for (ItemStack stack : items) {
            count += stack.getCount();
        }
        return count;
    }

    /**
     * @param player 候选玩家
     * @return 当前玩家是否为墓碑绑定的所有者
     */
    public boolean isOwner(@Nullable Player player) {
        // Both ownerUuid and the player must be present; with no owner recorded, nobody counts as
        // owner.
        return player != null && ownerUuid != null && ownerUuid.equals(player.getUUID());
    }

    /**
     * @param player 候选服务器玩家，可为空
     * @return 是否为所有者或管理员 (OP)
     */
    public boolean isOwnerOrAdmin(@Nullable ServerPlayer player) {
        if (player == null) {
            return false;
        }
        if (isOwner(player)) {
            return true;
        }
        if (level instanceof ServerLevel serverLevel) {
            // Operator status is looked up in the server's player list; outside a server level the
            // method falls through to false.
            return serverLevel.getServer().getPlayerList().isOp(new NameAndId(player.getGameProfile()));
        }
        return false;
    }

    /**
     * 判断物品的装备槽位。
     * 使用 `DataComponents.EQUIPPABLE` 替代硬编码 ID，支持自定义装备。
     *
     * @return 物品的原版装备槽位；无法通过原版装备组件描述的物品返回 null
     */
    @Nullable
    public static EquipmentSlot getEquipmentSlotForItem(@NotNull ItemStack stack) {
        // 首先检查 EQUIPPABLE 组件。它覆盖护甲、鞘翅以及其他遵循原版装备协议的物品。
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        // The component's slot is returned as is, MAINHAND included; restoreLegacyEquipment
        // filters that case out.
        if (equippable != null) {
            return equippable.slot();
        }

        // 盾牌与不死图腾归入副手。
        if (stack.is(Items.SHIELD) || stack.is(Items.TOTEM_OF_UNDYING)) {
            return EquipmentSlot.OFFHAND;
        }

        // Any other item has no vanilla slot and is left for the plain inventory transfer.
        return null;
    }

    /**
     * 将死亡玩家容器映射到墓碑容器。
     * 先清空墓碑库存，再把玩家物品按原槽位转移过来，并清空玩家对应槽位。
     *
     * @return 转移的物品总数
     */
    public int storeItems(@NotNull Player player) {
        int count = 0;
        Inventory playerInv = player.getInventory();
        // Cleared first so no stack from earlier contents survives alongside the new ones.
        items.clear();

        // 保持 Inventory 既有槽位顺序，便于按原槽位恢复。
        for (int i = 0; i < playerInv.getContainerSize() && i < INVENTORY_SIZE; i++) {
            ItemStack stack = playerInv.getItem(i);
            if (!stack.isEmpty()) {
                // The grave keeps a copy and the player's slot is emptied, so each item exists in
                // one place only.
                items.set(i, stack.copy());
                count += stack.getCount();
                playerInv.setItem(i, ItemStack.EMPTY);
            }
        }

        // 安装饰品模组时一并保存饰品。
        if (Platform.isModLoaded("ixrorix_accessories")) {
            // The count returned by the integration is added to the total moved.
            count += AccessoriesIntegration.storeItems(player, this);
        }

        // Marked as version 2 even when the accessories mod is absent; recoverItems still checks
        // that the mod is loaded before restoring accessories.
        dataVersion = ACCESSORIES_DATA_VERSION;
        setChanged();
        return count;
    }

    /**
     * 将墓碑物品恢复给玩家。
     * <p>
     * 恢复顺序：
     * <ol>
     *   <li>version 1 及以上按原始主背包与装备栏槽位恢复，更旧的墓碑只按物品类型回填装备槽；</li>
     *   <li>version 2 及以上在安装饰品模组时恢复饰品；</li>
     *   <li>其余物品按升序转移到玩家主背包与快捷栏；</li>
     *   <li>放不下的物品留在墓碑，只有库存真正为空才移除注册表和显示体。</li>
     * </ol>
     *
     * @return 成功收回的物品数量
     */
    public int recoverItems(@NotNull ServerPlayer player) {
        int count = 0;
        // Version 0, the default when no DataVersion was saved, means slots were not recorded
        // exactly, so only type-based equipment filling applies.
        if (dataVersion >= EXACT_INVENTORY_DATA_VERSION) {
            count += restoreOriginalSlots(player);
        } else {
            count += restoreLegacyEquipment(player);
        }
        if (dataVersion >= ACCESSORIES_DATA_VERSION && Platform.isModLoaded("ixrorix_accessories")) {
            count += AccessoriesIntegration.restoreItems(player, this);
        }

        // Sweeps all 54 indexes, so leftover equipment, accessories or conflicting stacks from
        // earlier steps also end up in the main inventory where space allows.
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                // 转移副本，再把剩余部分写回墓碑。
                ItemStack remaining = stack.copy();
                // GraveItemTransfer receives a copy and the 36-slot bound; it returns the amount
                // it placed, and whatever is left in the copy is written back.
                count += GraveItemTransfer.moveTo(player.getInventory(), remaining, PLAYER_INVENTORY_SIZE);
                // Fully moved stacks become ItemStack.EMPTY so isEmpty and countItems see the slot
                // as free.
                items.set(i, remaining.isEmpty() ? ItemStack.EMPTY : remaining);
            }
        }

        // The pickup sound plays only when at least one item was moved.
        if (level != null && count > 0) {
            level.playSound(null, worldPosition, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 1.0f, 1.0f);
        }

        // Unlike stopOpen, this does not remove the block; an emptied grave stays until its menu
        // closes or it is broken.
        if (isEmpty()) {
            unregisterFromRegistry();
            removeTextDisplay();
        } else {
            updateRegistryItemCount();
        }
        setChanged();
        return count;
    }

    /**
     * version 1+ 的精确恢复。主背包和快捷栏回到原槽位；装备栏只填入玩家当前为空的栏位。
     */
    private int restoreOriginalSlots(@NotNull ServerPlayer player) {
        int count = 0;
        Inventory playerInventory = player.getInventory();
        // 先按原槽位填主背包与快捷栏，可与同类物品堆叠。
        for (int i = 0; i < PLAYER_INVENTORY_SIZE; i++) {
            ItemStack stored = items.get(i);
            if (stored.isEmpty()) {
                continue;
            }

            // A slot in the player's inventory is filled only when empty, or topped up when it
            // holds the same stackable item.
            ItemStack occupant = playerInventory.getItem(i);
            if (occupant.isEmpty()) {
                playerInventory.setItem(i, stored.copy());
                items.set(i, ItemStack.EMPTY);
                count += stored.getCount();
            } else if (ItemStack.isSameItemSameComponents(occupant, stored) && occupant.isStackable()) {
                // Example: 40 stored arrows against 30 in the slot with a cap of 64 move min(40,
                // 34) = 34, leaving 6 in the grave.
                int moved = Math.min(stored.getCount(), occupant.getMaxStackSize() - occupant.getCount());
                if (moved > 0) {
                    occupant.grow(moved);
                    stored.shrink(moved);
                    count += moved;
                    if (stored.isEmpty()) {
                        // The partly drained stack stays in place, so later steps see only the
                        // remainder.
                        items.set(i, ItemStack.EMPTY);
                    }
                }
            }
        }

        // 装备栏只填入空槽；冲突的物品保留在墓碑里。
        for (int i = EQUIPMENT_SLOT_START; i < ACCESSORY_SLOT_START; i++) {
            ItemStack stored = items.get(i);
            // Indexes without a mapping are skipped and their stacks wait for the final transfer
            // loop.
            EquipmentSlot equipmentSlot = Inventory.EQUIPMENT_SLOT_MAPPING.get(i);
            // An occupied equipment slot is never overwritten; the stored piece stays in the grave
            // for the transfer loop.
            if (stored.isEmpty() || equipmentSlot == null || !player.getItemBySlot(equipmentSlot).isEmpty()) {
                continue;
            }
            player.setItemSlot(equipmentSlot, stored.copy());
            items.set(i, ItemStack.EMPTY);
            count += stored.getCount();
        }
        return count;
    }

    /**
     * version 1 之前没有记录真实背包/装备栏槽位。只把可装备物品放入玩家为空的装备槽；
     * 其余旧物品留在墓碑中，由后续转移处理。
     */
    private int restoreLegacyEquipment(@NotNull ServerPlayer player) {
        int count = 0;
        // 主手物品不自动装备。
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) {
                continue;
            }

            EquipmentSlot equipmentSlot = getEquipmentSlotForItem(stack);
            // Example: a shield at index 5 goes to an empty offhand, while a helmet stays put if
            // the player already wears one.
            if (equipmentSlot == null || equipmentSlot == EquipmentSlot.MAINHAND || !player.getItemBySlot(equipmentSlot).isEmpty()) {
                continue;
            }
            player.setItemSlot(equipmentSlot, stack.copy());
            items.set(i, ItemStack.EMPTY);
            count += stack.getCount();
        }
        return count;
    }

    /**
     * 移除墓碑上方的 3D 文本显示实体。
     */
    public void removeTextDisplay() {
        if (level instanceof ServerLevel serverLevel && textDisplayUuid != null) {
            // Cleared after removal so later calls do nothing.
            TextDisplayHelper.remove3DTag(serverLevel, textDisplayUuid);
            textDisplayUuid = null;
        }
    }

    /**
     * 在墓碑方块被破坏前撤销注册表项和悬浮展示体。
     */
    @Override
    public void preRemoveSideEffects(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Runs before the superclass hook so the registry entry and display are gone whenever the
        // block is destroyed, not only when it is emptied.
        unregisterFromRegistry();
        removeTextDisplay();
        super.preRemoveSideEffects(pos, state);
    }

    @Override
    public int getContainerSize() {
        // Always 54, whatever the data version or installed mods.
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NotNull
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    @NotNull
    public ItemStack removeItem(int index, int count) {
        // ContainerHelper.removeItem splits up to count items from the slot; the registry is
        // touched only when something was actually removed.
        ItemStack result = ContainerHelper.removeItem(items, index, count);
        if (!result.isEmpty()) {
            setChanged();
            syncRegistryContents();
        }
        return result;
    }

    @Override
    @NotNull
    public ItemStack removeItemNoUpdate(int index) {
        // takeItem empties the whole slot and returns its former stack.
        ItemStack result = ContainerHelper.takeItem(items, index);
        if (!result.isEmpty()) {
            setChanged();
            syncRegistryContents();
        }
        return result;
    }

    @Override
    public void setItem(int index, @NotNull ItemStack stack) {
        // The registry is synced even when an empty stack is set, so clearing the last slot this
        // way unregisters the grave.
        items.set(index, stack);
        setChanged();
        syncRegistryContents();
    }

    // canPlaceItem：禁止任何途径向墓碑放入物品。
    @Override
    public boolean canPlaceItem(int index, @NotNull ItemStack stack) {
        // Blocks inserting items by any route, so the grave can only shrink after storeItems.
        return false;
    }

    // 不向任何面开放槽位，阻断漏斗等自动化设备存取。
    @Override
    public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
        // One shared empty array serves every side.
        return NO_AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, @NotNull ItemStack stack, @Nullable Direction face) {
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int index, @NotNull ItemStack stack, @NotNull Direction face) {
        return false;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The shared check requires this block entity to remain at its position and the player to
        // be within reach.
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Unregisters the grave but leaves the text display and the block in place.
        items.clear();
        setChanged();
        unregisterFromRegistry();
    }

    // =================== NBT 序列化 ===================

    @Override
    protected void loadAdditional(@NotNull ValueInput nbt) {
        super.loadAdditional(nbt);
        // Cleared before loading because loadAllItems fills only the slots present in the saved
        // data.
        items.clear();
        ContainerHelper.loadAllItems(nbt, items);
        nbt.getString("OwnerUuid").ifPresent(uuidStr -> {
            // An unparseable owner UUID is ignored and the field keeps its prior value.
            try { ownerUuid = UUID.fromString(uuidStr); } catch (Exception ignored) {}
        });
        nbt.getString("OwnerName").ifPresent(name -> ownerName = name);
        createdTick = nbt.getLongOr("CreatedTick", 0L);
        createdAtEpochMillis = nbt.getLongOr("CreatedAtEpochMillis", 0L);
        // Missing keys default to 0: no creation time and the legacy slot layout.
        dataVersion = nbt.getIntOr("DataVersion", 0);
        nbt.getString("GraveId").ifPresent(graveIdStr -> {
            try {
                graveId = UUID.fromString(graveIdStr);
            } catch (IllegalArgumentException ignored) {
                // 损坏 ID 不破坏方块实体；后续注册时会重新生成 ID。
            }
        });
        nbt.getString("TextDisplayUuid").ifPresent(uuidStr -> {
            // A malformed display id is ignored, so that display is never removed through this
            // entity.
            try { textDisplayUuid = UUID.fromString(uuidStr); } catch (Exception ignored) {}
        });
    }

    @Override
    protected void saveAdditional(@NotNull ValueOutput nbt) {
        super.saveAdditional(nbt);
        // saveAllItems writes only non-empty slots together with their index, which is how loading
        // restores them to the same positions.
        ContainerHelper.saveAllItems(nbt, items);
        // A null owner is omitted and reads back as null.
        if (ownerUuid != null) {
            nbt.putString("OwnerUuid", ownerUuid.toString());
        }
        nbt.putString("OwnerName", ownerName);
        nbt.putLong("CreatedTick", createdTick);
        nbt.putLong("CreatedAtEpochMillis", createdAtEpochMillis);
        nbt.putInt("DataVersion", dataVersion);
        if (graveId != null) {
            nbt.putString("GraveId", graveId.toString());
        }
        if (textDisplayUuid != null) {
            nbt.putString("TextDisplayUuid", textDisplayUuid.toString());
        }
    }

    /**
     * 生成方块实体同步包。
     */
    @Override
    @NotNull
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so clients receive the full saved data.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * 生成区块加载与同步用标签，包含完整的保存数据。
     */
    @NotNull
    public CompoundTag getUpdateTag(@NotNull HolderLookup.Provider registries) {
        // Items, owner and ids are all included, letting clients show the grave's contents and
        // owner name.
        return this.saveWithoutMetadata(registries);
    }

}
