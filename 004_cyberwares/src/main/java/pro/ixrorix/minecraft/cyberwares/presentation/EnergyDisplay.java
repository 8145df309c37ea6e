/*
 * Turns a raw energy value into steady display figures in steps of 20 energy. Small changes do not
 * flicker between neighbouring steps. update feeds the state and percent, units and fraction read
 * it, and reset forces the next update to snap straight to the target.
 */
package pro.ixrorix.minecraft.cyberwares.presentation;

import pro.ixrorix.minecraft.cyberwares.CyberState;

public final class EnergyDisplay {
	private boolean initialized;
	private int units;
	private int capacity = CyberState.CAPACITY;
	private float fraction;

	public void update(int value) {
		update(value, CyberState.CAPACITY);
	}

	public void update(int value, int energyCapacity) {
		if (this.capacity != energyCapacity) {
			this.initialized = false;
		}

		this.capacity = energyCapacity;

		// Example with capacity 1000 and value 437: bounded is 437 and target is round(21.85),
		// which is 22.
		int bounded = Math.clamp(value, 0, this.capacity);
		int target = Math.round(bounded / 20.0F);

		if (!this.initialized) {
			this.units = target;
			// A first or reset update snaps without hysteresis, so 22 units gives 0.44.
			this.fraction = units * 20.0F / this.capacity;
			this.initialized = true;
			return;
		}

		// Keep the current units until the value moves at least one unit away or drops to zero.
		if (bounded == 0 || bounded < (this.units - 1) * 20 || bounded >= (this.units + 1) * 20) {
			this.units = target;
		}

		this.fraction = units * 20.0F / this.capacity;
	}

	public int percent() {
		// Same as units times 20 over capacity times 100, so 22 units out of 1000 gives 44.
		return Math.round(this.units * 2000.0F / this.capacity);
	}

	public int units() {
		return this.units;
	}

	public float fraction() {
		return this.fraction;
	}

	public void reset() {
		this.initialized = false;
		this.units = 0;
		this.fraction = 0.0F;
	}
}
