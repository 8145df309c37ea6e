// Stand-in for Minecraft's Player: inventory, abilities, game profile, messages and death drops.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public abstract class Player extends LivingEntity implements ContainerUser {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();
    private final GameProfile gameProfile;
    public final net.minecraft.world.inventory.InventoryMenu inventoryMenu = new net.minecraft.world.inventory.InventoryMenu(inventory);
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public net.minecraft.world.food.FoodData getFoodData() {
        return foodData;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public String getPlainTextName() {
        return gameProfile.name();
    }

    @Override
    public LivingEntity getLivingEntity() {
        return this;
    }

    /** Opens the provider's menu; the server player also opens it on its client. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        return java.util.OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public abstract boolean isCreative();

    /** The player's own damage handling: it does not call LivingEntity's. */
    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Only armor reduces it here; the game also applies effects, enchantments, absorption
        // hearts and food exhaustion.
        setHealth(getHealth() - getDamageAfterArmorAbsorb(source, amount));
    }

    @Override
    public abstract boolean isSpectator();

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Chat or action bar: printed as it arrives, with the message's click and hover events. */
    public void displayClientMessage(Component message, boolean overlay) {
        standin.Trace.message((overlay ? "[overlay] " : "[chat] ") + message.getString() + standin.Trace.events(message));
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    /** Drops the stack as an item entity in front of (or, thrown randomly, around) the player. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty() || level().isClientSide()) {
            return null;
        }
        // Spawned at rest; the game gives the dropped item a throw velocity.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        if (!level.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            inventory.dropAll();
        }
    }

    public void sendSystemMessage(Component message) {
    }

    /** Whether the player may use the item on the block (builders may; adventure rules are not modelled). */
    public boolean mayUseItemAt(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) {
        return getAbilities().mayBuild;
    }

    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns(() -> level().getGameTime());

    public net.minecraft.world.item.ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** The main hand (the game's default option: right). */
    public net.minecraft.world.entity.HumanoidArm getMainArm() {
        return net.minecraft.world.entity.HumanoidArm.RIGHT;
    }

    /** Creative and spectator players take only damage that bypasses invulnerability. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // The game also consults the drowning, fall, fire and freeze damage game rules here.
        return getAbilities().invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** The action bar. */
    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }
}
