// Stand-in for Forge's ModList: the mods found by their META-INF/mods.toml on the class path, plus any declared loaded.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.forgespi.language.IModFileInfo;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;

    public final Map<String, Path> roots = new LinkedHashMap<>();
    private final Set<String> declared = new HashSet<>();

    public static ModList get() {
        if (instance == null) {
            instance = new ModList();
            instance.scan();
        }
        return instance;
    }

    private void scan() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path root = toPath(url.toURI()).getParent().getParent();
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher matcher = MOD_ID.matcher(toml);
                while (matcher.find()) {
                    roots.put(matcher.group(1), root);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read mods.toml", e);
        }
    }

    private static Path toPath(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri);
        }
        try {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, new HashMap<>()).provider().getPath(uri);
        }
    }

    public boolean isLoaded(String modId) {
        return roots.containsKey(modId) || declared.contains(modId);
    }

    // A compat mod that a test or the launcher declares loaded.
    public void declareLoaded(String modId) {
        declared.add(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        Path root = roots.get(modId);
        if (root == null) {
            return null;
        }
        return () -> path -> root.resolve(String.join("/", path));
    }
}
