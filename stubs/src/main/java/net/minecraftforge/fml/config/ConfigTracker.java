// Stand-in (stubs/) for Forge's ConfigTracker: loads mods' TOML configs and watches them for changes (re-read + Reloading).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOG = Logger.getLogger("ConfigTracker");
    private static final long POLL_MS = 1000;

    /** A loaded config file and what it held when last read or written by us. */
    private static final class Watched {
        final ModConfig config;
        final Path path;
        long mtime;
        byte[] content;

        Watched(ModConfig config, Path path) {
            this.config = config;
            this.path = path;
        }
    }

    private final Map<Path, Watched> loaded = new LinkedHashMap<>();
    private Thread watcher;

    private ConfigTracker() {
    }

    /** Loads (creating with defaults) every config of this type that the mods registered, posting Loading. */
    public void loadConfigs(ModConfig.Type type, Path configDir, Collection<? extends ModContainer> mods) {
        for (ModContainer mod : mods) {
            ModConfig config = mod.getConfigs().get(type);
            if (config != null) loadConfig(config, configDir);
        }
    }

    public synchronized void loadConfig(ModConfig config, Path configDir) {
        Path path = configDir.resolve(config.getFileName()).toAbsolutePath().normalize();
        try {
            Files.createDirectories(path.getParent());
            CommentedFileConfig data;
            try {
                data = open(path);
            } catch (ParsingException e) {
                // A broken file is kept aside and a fresh one written with the defaults.
                Path aside = path.resolveSibling(path.getFileName() + ".bak");
                LOG.log(Level.WARNING, "Config " + path + " could not be read (" + e.getMessage() + "); moved to " + aside);
                Files.move(path, aside, StandardCopyOption.REPLACE_EXISTING);
                data = open(path);
            }
            Watched w = new Watched(config, path);
            loaded.put(path, w);
            config.setConfigData(data); // the spec corrects and saves as needed (noteWritten)
            remember(w);
            LOG.fine("Loaded config " + path);
        } catch (IOException e) {
            throw new IllegalStateException("Could not load config " + path, e);
        }
        config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
    }

    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (Watched w : List.copyOf(loaded.values())) {
            if (w.config.getType() != type) continue;
            loaded.remove(w.path);
            w.config.getContainer().getEventBus().post(new ModConfigEvent.Unloading(w.config));
            close(w);
        }
    }

    private static CommentedFileConfig open(Path path) {
        CommentedFileConfig data = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync().preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .writingMode(WritingMode.REPLACE)
                .build();
        data.load();
        return data;
    }

    /** Called after we write a config ourselves, so the watcher does not take it for an outside edit. */
    public synchronized void noteWritten(Path path) {
        Watched w = loaded.get(path.toAbsolutePath().normalize());
        if (w != null) remember(w);
    }

    private static void remember(Watched w) {
        try {
            w.mtime = Files.getLastModifiedTime(w.path).toMillis();
            w.content = Files.readAllBytes(w.path);
        } catch (IOException e) {
            w.mtime = -1;
            w.content = null;
        }
    }

    /** Re-reads every config whose file content changed since we last read or wrote it; true if any did. */
    public synchronized boolean checkForChanges() {
        boolean any = false;
        for (Watched w : List.copyOf(loaded.values())) any |= check(w);
        return any;
    }

    /** The watcher's cheap pass: only files whose modification time moved are read. */
    private synchronized void poll() {
        for (Watched w : List.copyOf(loaded.values())) {
            try {
                if (Files.exists(w.path) && Files.getLastModifiedTime(w.path).toMillis() != w.mtime) check(w);
            } catch (IOException ignored) {
                // Gone or unreadable for now: tried again next poll.
            }
        }
    }

    private boolean check(Watched w) {
        byte[] now;
        try {
            if (!Files.exists(w.path)) return false;
            now = Files.readAllBytes(w.path);
        } catch (IOException e) {
            return false;
        }
        if (Arrays.equals(now, w.content)) {
            remember(w);
            return false;
        }
        CommentedFileConfig fresh;
        try {
            fresh = open(w.path);
        } catch (ParsingException e) {
            // Keep the values in use; the file is looked at again once it changes.
            LOG.warning("Config " + w.path + " changed but could not be read (" + e.getMessage() + "); keeping the previous values");
            w.content = now;
            return false;
        }
        Object old = w.config.getConfigData();
        w.config.setConfigData(fresh);
        if (old instanceof CommentedFileConfig file && old != fresh) file.close();
        w.config.getSpec().afterReload();
        remember(w);
        LOG.info("Config " + w.path + " changed; reloaded");
        w.config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(w.config));
        return true;
    }

    /** Starts the daemon thread that polls the loaded files about every second. */
    public synchronized void startWatcher() {
        if (watcher != null) return;
        Thread t = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    poll();
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, "Config watcher failed", e);
                }
            }
        }, "Forge config watcher");
        t.setDaemon(true);
        watcher = t;
        t.start();
    }

    public void stopWatcher() {
        Thread t;
        synchronized (this) {
            t = watcher;
            watcher = null;
        }
        if (t == null) return;
        t.interrupt();
        try {
            t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Closes the file; the spec goes back to its defaults until loaded again. */
    private static void close(Watched w) {
        if (w.config.getConfigData() instanceof CommentedFileConfig file) file.close();
        w.config.setConfigData(null);
    }

    /** Host: stops watching and closes every file (a new game start loads afresh). */
    public void reset() {
        stopWatcher();
        synchronized (this) {
            for (Watched w : loaded.values()) close(w);
            loaded.clear();
        }
    }
}
