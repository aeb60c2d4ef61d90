/*
 * Boots one shared Launcher lazily over a fresh temporary game directory and lets tests write a
 * file under it and then reload with chosen pack paths. get is synchronized so that only one
 * launcher is created. writeAndReload calls get first, so gameDirectory is set before it is
 * resolved.
 */
package punchy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import loader.Launcher;

public final class TestGame {
    private static Launcher launcher;
    private static Path gameDirectory;

    private TestGame() {
    }

    public static synchronized Launcher get() {
        if (launcher == null) {
            try {
                gameDirectory = Files.createTempDirectory("punchy-game");
                launcher = new Launcher(gameDirectory.toFile());
            } catch (Exception e) {
                // If creation fails, launcher stays null and the next call tries again.
                throw new IllegalStateException(e);
            }
            launcher.reload(List.of());
        }
        return launcher;
    }

    public static void writeAndReload(String relative, String content, Path... packs) {
        get();
        try {
            Path file = gameDirectory.resolve(relative);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        launcher.reload(List.of(packs));
    }
}
