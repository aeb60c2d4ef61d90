// Stand-in for Forge's ModList.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.forgespi.language.IModFileInfo;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;

    public final Map<String, Path> roots = new LinkedHashMap<>();

    public static ModList get() {
        if (instance == null) {
            instance = new ModList();
            instance.scan();
        }
        return instance;
    }

    /**
     * Finds mods from modId lines in classpath mods.toml files, not through Forge's mod loading.
     */
    private void scan() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (InputStream in = url.openStream()) {
                    Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) {
                        roots.put(matcher.group(1), root);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read mods.toml", e);
        }
    }

    public boolean isLoaded(String modId) {
        return roots.containsKey(modId);
    }

    /**
     * Always returns info, even for an unknown id, where Forge returns null.
     */
    public IModFileInfo getModFileById(String modId) {
        Path root = roots.get(modId);
        return () -> path -> root.resolve(String.join("/", path));
    }
}
