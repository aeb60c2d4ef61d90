package punchy.client.render;

// A minecart render state's hand light (-1: none).
public interface MinecartLightState {
    int punchy$getLight();
    void punchy$setLight(int v);
}
