/*
 * Accessor contract for keeping a light value on an object.
 */
package punchy.client.render;

public interface MinecartLightState {
    int punchy$getLight();
    void punchy$setLight(int v);
}
