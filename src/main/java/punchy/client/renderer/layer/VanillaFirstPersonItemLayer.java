/*
 * Holds the ToolKind enum, whose constant names are matched against uppercased config strings.
 */
package punchy.client.renderer.layer;

public final class VanillaFirstPersonItemLayer {
    private VanillaFirstPersonItemLayer() {
    }

    public enum ToolKind {
        CREATURE_BUCKET
    }
}
