/*
 * Accessor contract for per-object lid animation state. It pairs a lid open amount with the
 * nanosecond time of its last update, plus a light value. Three setters default to no-ops, so
 * implementations need not store those values.
 */
package punchy.client.render;

public interface BoatLidState {
    boolean punchy$isInHand();
    void punchy$setInHand(boolean v);
    default void punchy$setVy(double v) {}
    default void punchy$setChestBoat(boolean v) {}
    default void punchy$setPlayerRiding(boolean v) {}
    boolean punchy$isLidApplied();
    void punchy$setLidApplied(boolean v);
    float punchy$getLidOpen();
    void punchy$setLidOpen(float v);
    long punchy$getLidLastUpdateNanos();
    void punchy$setLidLastUpdateNanos(long v);
    int punchy$getLight();
    void punchy$setLight(int v);
}
