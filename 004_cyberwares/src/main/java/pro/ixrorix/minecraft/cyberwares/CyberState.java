/*
 * Holds one player's implant and power state: a bitmask of installed implants indexed by
 * Implant.bit(), an energy pool whose ceiling depends on the accumulator, air, cooldowns and
 * per-tick movement flags. CODEC stores nine of the fields, using a default for any missing key,
 * and decodes through the private constructor, so loaded data is clamped and cleaned like new
 * state. Fields outside the codec start at zero or false after a load. spend() and
 * advanceEnergyFlow() together keep consumption equal to the energy spent over the last twenty
 * flow steps.
 */
package pro.ixrorix.minecraft.cyberwares;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class CyberState {
  public static final int CAPACITY = 2_000, AIR_CAPACITY = 900, FALL_COST = 500, JUMP_COST = 300;
  public static final Codec<CyberState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
      Codec.INT.optionalFieldOf("energy", CAPACITY).forGetter(s -> s.energy),
      Codec.INT.optionalFieldOf("air", AIR_CAPACITY).forGetter(s -> s.air),
      Codec.INT.optionalFieldOf("installed", 0).forGetter(s -> s.installed),
      Codec.INT.optionalFieldOf("reflex_cooldown", 0).forGetter(s -> s.reflexCooldown),
      Codec.INT.optionalFieldOf("pump_cooldown", 0).forGetter(s -> s.pumpCooldown),
      Codec.BOOL.optionalFieldOf("night_enabled", false).forGetter(s -> s.nightEnabled),
      Codec.INT.optionalFieldOf("disabled", 0).forGetter(s -> s.disabled),
      Codec.INT.optionalFieldOf("servo_cooldown", 0).forGetter(s -> s.servoCooldown),
      Codec.BOOL.optionalFieldOf("return_claws", false).forGetter(s -> s.returnClaws)
  ).apply(instance, (energy, air, installed, reflexCooldown, pumpCooldown,
      nightEnabled, disabled, servoCooldown, returnClaws) ->
      new CyberState(energy, air, installed, reflexCooldown, pumpCooldown,
          nightEnabled, disabled, servoCooldown, returnClaws)));

  public boolean returnClaws;
  public int disabled, servoCooldown, servoTicks;
  public boolean clinging;
  public int wallCooldown, reflexCooldown, pumpCooldown;
  public boolean nightEnabled;
  public int hydraulicCharge;
  public boolean hydraulicDamage;
  public boolean ownsNightVision;
  public int energy, air, installed;
  /**
   * Ring buffer of energy spent per flow step; flowTick marks the slot that spend() currently adds
   * to.
   */
  private final int[] spent = new int[20];
  private int flowTick;
  public int consumption;
  public int regeneration;
  public boolean jumped, jumpReleased;
  public int airborneTicks;

  /**
   * Moves to the next ring slot and drops what it held from consumption, so consumption covers the
   * current step and the nineteen before it; 50 spent in one step leaves consumption twenty
   * advances later.
   */
  public void advanceEnergyFlow() {
    flowTick = (flowTick + 1) % spent.length;
    consumption -= spent[flowTick];
    spent[flowTick] = 0;
  }

  /**
   * Adds at most the room left below capacity(), so 1990 plus 30 ends at 2000, while regeneration
   * records the full requested amount times twenty.
   */
  public void recharge(int amount) {
    int gain = Math.min(amount, capacity() - energy);
    energy += gain;
    regeneration = amount * 20;
  }

  public final int[] radar = new int[4];

  public CyberState() {
    this(CAPACITY, AIR_CAPACITY, 0);
  }

  public CyberState(int energy, int air, int installed) {
    this(energy, air, installed, 0, 0, false);
  }

  public CyberState(int energy, int air, int installed, int reflexCooldown, int pumpCooldown, boolean nightEnabled) {
    this(energy, air, installed, reflexCooldown, pumpCooldown, nightEnabled, 0, 0);
  }

  public CyberState(int energy, int air, int installed, int reflexCooldown, int pumpCooldown,
      boolean nightEnabled, int disabled, int servoCooldown) {
    this(energy, air, installed, reflexCooldown, pumpCooldown, nightEnabled, disabled, servoCooldown, false);
  }

  private CyberState(int energy, int air, int installed, int reflexCooldown, int pumpCooldown,
      boolean nightEnabled, int disabled, int servoCooldown, boolean returnClaws) {
    this.returnClaws = returnClaws;
    this.disabled = disabled;
    this.servoCooldown = Math.clamp(servoCooldown, 0, 400);
    this.air = Math.clamp(air, 0, AIR_CAPACITY);
    // Drops bits beyond the existing implants: fifteen constants give the mask (1 << 15) - 1 =
    // 32767, since the minus binds tighter than the &.
    this.installed = installed & (1 << Implant.values().length) - 1;
    int regions = 0;
    // Keeps only the first implant, in declaration order, for each slot and clears later ones
    // sharing it, so tendons plus adaptive legs keeps the tendons; dropped climbing claws set
    // returnClaws.
    for (Implant implant : Implant.values()) if (has(implant)) {
      if ((regions & 1 << implant.slot) != 0) {
        this.installed &= ~implant.bit();
        if (implant == Implant.CLIMBING_CLAWS) this.returnClaws = true;
      }
      else regions |= 1 << implant.slot;
    }
    // Clamped only after installed is final so the bound reflects the accumulator: 3500 stays 3500
    // with it and becomes 2000 without.
    this.energy = Math.clamp(energy, 0, capacity());
    this.reflexCooldown = Math.clamp(reflexCooldown, 0, 300);
    this.pumpCooldown = Math.clamp(pumpCooldown, 0, 1_200);
    this.nightEnabled = nightEnabled && has(Implant.NIGHT_OPTICS);
  }

  public boolean has(Implant implant) {
    return (installed & implant.bit()) != 0;
  }

  public int capacity() {
    return capacity(installed);
  }

  public static int capacity(int installed) {
    return (installed & Implant.ENERGY_ACCUMULATOR.bit()) != 0 ? 4_000 : CAPACITY;
  }

  /** Whether the implant is installed and not disabled. */
  public boolean enabled(Implant implant) {
    return has(implant) && (disabled & implant.bit()) == 0;
  }

  public boolean protectsFall() {
    return has(Implant.SHOCK_ABSORBERS) || has(Implant.ADAPTIVE_LEGS);
  }

  public boolean extraJump() {
    return has(Implant.REINFORCED_TENDONS) || has(Implant.ADAPTIVE_LEGS);
  }

  public boolean occupied(int slot) {
    for (Implant implant: Implant.values()) if (implant.slot == slot && has(implant)) return true;
    return false;
  }

  /**
   * Rejects negative amounts. Passive spending with fall protection must leave FALL_COST behind:
   * with 700 energy a passive 300 fails, needing 800, while an active 300 succeeds and leaves 400.
   * Each success is also logged in the current ring slot.
   */
  public boolean spend(int amount, boolean passive) {
    int reserve = passive && protectsFall() ? FALL_COST : 0;
    if (amount < 0 || energy < amount + reserve) return false;
    energy -= amount;
    spent[flowTick] += amount;
    consumption += amount;
    return true;
  }
}
