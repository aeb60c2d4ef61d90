// Stand-in for Minecraft's Identifier.
package net.minecraft.resources;

public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            // Throws IllegalArgumentException rather than Minecraft's own identifier exception
            // type.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        // A leading colon, as in ":stone", leaves an empty namespace that fails validation here;
        // Minecraft's parse reads it as minecraft:stone.
        return colon < 0 ? withDefaultNamespace(text) : fromNamespaceAndPath(text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean valid(String text, String pattern) {
        return text != null && text.matches(pattern);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
