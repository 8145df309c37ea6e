/*
 * includes accepts players only under ALL; next cycles ALL, MOBS_ONLY, OFF, then wraps.
 */
package pro.ixrorix.minecraft.jackoheads.model;

public enum HeadMode {

    ALL,
    MOBS_ONLY,
    OFF;

    public boolean includes(boolean player) {
        return this == ALL || this == MOBS_ONLY && !player;
    }

    public HeadMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

}
