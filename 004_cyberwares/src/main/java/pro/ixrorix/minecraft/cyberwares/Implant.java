/*
 * Lists the implants with the id used for item registration and translation keys, the body slot
 * each occupies and the materials that build it. Declaration order matters: bit() is 1 << ordinal,
 * so it defines the masks stored in CyberState, and CyberState keeps only the earliest declared
 * implant when two share a slot. Material wraps each ingredient in a supplier so an implant can
 * require another implant's item without reading the registry while the enum is built.
 */
package pro.ixrorix.minecraft.cyberwares;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

/** Every installable implant with its body slot and construction materials. */
public enum Implant {
  /**
   * Several implants share a slot (tendons, absorbers and adaptive legs in 0; pairs in 1, 2, 3, 5
   * and 7), so at most one of each group stays installed; reordering or inserting constants
   * changes saved masks.
   */
  REINFORCED_TENDONS("reinforced_tendons", 0, List.of(new Material(Items.IRON_INGOT, 6), new Material(Items.COPPER_INGOT, 4), new Material(Items.SLIME_BALL, 2), new Material(Items.REDSTONE, 4))),
  SHOCK_ABSORBERS("shock_absorbers", 0, List.of(new Material(Items.IRON_INGOT, 6), new Material(Items.COPPER_INGOT, 4), new Material(Items.SLIME_BALL, 4), new Material(Items.DIAMOND, 1))),
  THREAT_OPTICS("threat_optics", 1, List.of(new Material(Items.IRON_INGOT, 4), new Material(Items.COPPER_INGOT, 4), new Material(Items.AMETHYST_SHARD, 2), new Material(Items.ENDER_PEARL, 1), new Material(Items.REDSTONE, 4))),
  MAGNETIC_GRIP("magnetic_grip", 2, List.of(new Material(Items.IRON_INGOT, 6), new Material(Items.COPPER_INGOT, 4), new Material(Items.REDSTONE, 8), new Material(Items.GOLD_INGOT, 2))),
  ARTIFICIAL_LUNGS("artificial_lungs", 3, List.of(new Material(Items.IRON_INGOT, 6), new Material(Items.COPPER_INGOT, 4), new Material(Items.GLASS, 4), new Material(Items.NAUTILUS_SHELL, 1), new Material(Items.REDSTONE, 4))),
  REFLEX_ACCELERATOR("reflex_accelerator", 4, List.of(new Material(Items.IRON_INGOT, 4), new Material(Items.COPPER_INGOT, 4), new Material(Items.REDSTONE, 8), new Material(Items.QUARTZ, 4))),
  ADRENALINE_PUMP("adrenaline_pump", 5, List.of(new Material(Items.IRON_INGOT, 6), new Material(Items.COPPER_INGOT, 4), new Material(Items.GOLD_INGOT, 2), new Material(Items.GHAST_TEAR, 1))),
  REINFORCED_SKELETON("reinforced_skeleton", 6, List.of(new Material(Items.IRON_INGOT, 12), new Material(Items.COPPER_INGOT, 4), new Material(Items.BONE, 8), new Material(Items.DIAMOND, 2))),
  HYDRAULIC_ARMS("hydraulic_arms", 7, List.of(new Material(Items.IRON_INGOT, 8), new Material(Items.COPPER_INGOT, 4), new Material(Items.PISTON, 2), new Material(Items.REDSTONE, 8))),
  NIGHT_OPTICS("night_optics", 1, List.of(new Material(Items.IRON_INGOT, 4), new Material(Items.COPPER_INGOT, 4), new Material(Items.AMETHYST_SHARD, 2), new Material(Items.GOLDEN_CARROT, 2), new Material(Items.REDSTONE, 4))),
  ENERGY_ACCUMULATOR("energy_accumulator", 5, List.of(new Material(Items.NETHERITE_INGOT, 1), new Material(Items.DIAMOND, 4), new Material(Items.GOLD_INGOT, 8), new Material(Items.REDSTONE_BLOCK, 4))),
  RESPIRATORY_GENERATOR("respiratory_generator", 3, List.of(new Material(Items.IRON_INGOT, 12), new Material(Items.COPPER_INGOT, 8), new Material(Items.QUARTZ, 4), new Material(Items.DIAMOND, 2))),
  MINING_SERVOS("mining_servos", 7, List.of(new Material(Items.IRON_INGOT, 12), new Material(Items.PISTON, 4), new Material(Items.REDSTONE, 8), new Material(Items.DIAMOND, 2))),
  CLIMBING_CLAWS("climbing_claws", 2, List.of(new Material(Items.IRON_INGOT, 12), new Material(Items.COPPER_INGOT, 8), new Material(Items.SLIME_BALL, 4), new Material(Items.DIAMOND, 2))),
  /**
   * Must stay after REINFORCED_TENDONS and SHOCK_ABSORBERS, whose constants it reads during its
   * own construction.
   */
  ADAPTIVE_LEGS("adaptive_legs", 0, List.of(new Material(REINFORCED_TENDONS, 1), new Material(SHOCK_ABSORBERS, 1), new Material(Items.NETHERITE_INGOT, 1), new Material(Items.DIAMOND, 4), new Material(Items.REDSTONE_BLOCK, 2)));

  public final String id;
  public final int slot;
  public final List<Material> materials;

  Implant(String id, int slot, List<Material> materials) {
    this.id = id;
    this.slot = slot;
    this.materials = materials;
  }

  /**
   * Fifteen constants give bits from 1 up to 16384, all within an int.
   */
  public int bit() {
    return 1 << ordinal();
  }

  public @NotNull Item item() {
    // Looks up the item registered for this implant in Cyberwares' static block, reading the
    // registry supplier on every call.
    return Cyberwares.IMPLANT_ITEMS.get(this).get();
  }

  public @NotNull Component title() {
    return Component.translatable("item." + Cyberwares.MOD_ID + "." + id);
  }

  public @NotNull Component description() {
    return Component.translatable("gui." + Cyberwares.MOD_ID + "." + id);
  }

  public @NotNull Component region() {
    // Implants with the same slot number share one region label, for example
    // gui.ixrorix_cyberwares.region.0 for all three leg implants.
    return Component.translatable("gui." + Cyberwares.MOD_ID + ".region." + slot);
  }

  /** A crafting ingredient; either a plain item or another implant. */
  public record Material(Supplier<Item> ingredient, int amount) {
    /**
     * Wraps a fixed item in a constant supplier.
     */
    public Material(Item item, int amount) {
      this(() -> item, amount);
    }

    /**
     * Uses implant::item so the other implant's registered item is looked up only when item() is
     * called, not when the enum constant is built.
     */
    public Material(Implant implant, int amount) {
      this(implant::item, amount);
    }

    public Item item() {
      return ingredient.get();
    }
  }
}
