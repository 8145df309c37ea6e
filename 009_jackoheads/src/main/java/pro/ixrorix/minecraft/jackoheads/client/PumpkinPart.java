/*
 * Interface that PumpkinGeometry casts ModelPart objects to, passing its player flag.
 */
package pro.ixrorix.minecraft.jackoheads.client;

public interface PumpkinPart {
    void jackOHeads$mask(boolean player);
}
