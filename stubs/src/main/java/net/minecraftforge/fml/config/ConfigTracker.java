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
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOG = Logger.getLogger("ConfigTracker");

    /** Each loaded config file and its content when last read or written by us. */
    private final Map<ModConfig, byte[]> loaded = new LinkedHashMap<>();
    private Thread watcher;

    private ConfigTracker() {
    }

    /** Loads (creating with defaults) the COMMON configs the mods registered, posting Loading. */
    public synchronized void loadConfigs(Path configDir, Collection<ModContainer> mods) throws IOException {
        Files.createDirectories(configDir);
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() != ModConfig.Type.COMMON) continue;
                Path path = configDir.resolve(config.getFileName());
                config.setConfigData(open(path)); // the spec corrects and saves as needed
                loaded.put(config, read(path));
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
    }

    private static CommentedFileConfig open(Path path) {
        CommentedFileConfig data = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).writingMode(WritingMode.REPLACE).build();
        data.load();
        return data;
    }

    /** Re-reads every config whose file content changed since we last read or wrote it, posting Reloading; true if any did. */
    public synchronized boolean checkForChanges() {
        boolean any = false;
        for (Map.Entry<ModConfig, byte[]> e : loaded.entrySet()) {
            ModConfig config = e.getKey();
            Path path = ((CommentedFileConfig) config.getConfigData()).getNioPath();
            byte[] now = read(path);
            if (now == null || Arrays.equals(now, e.getValue())) continue;
            CommentedFileConfig fresh;
            try {
                fresh = open(path);
            } catch (ParsingException ex) {
                // Keep the values in use; the file is looked at again once it changes.
                LOG.warning("Config " + path + " changed but could not be read (" + ex.getMessage() + "); keeping the previous values");
                e.setValue(now);
                continue;
            }
            ((CommentedFileConfig) config.getConfigData()).close();
            config.setConfigData(fresh);
            e.setValue(read(path));
            LOG.info("Config " + path + " changed; reloaded");
            config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
            any = true;
        }
        return any;
    }

    private static byte[] read(Path path) {
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            return null; // gone or unreadable for now: looked at again next time
        }
    }

    /** Starts the daemon thread that looks at the loaded files about every second. */
    public synchronized void startWatcher() {
        watcher = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                    checkForChanges();
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, "Config watcher failed", e);
                }
            }
        }, "Forge config watcher");
        watcher.setDaemon(true);
        watcher.start();
    }

    public void stopWatcher() {
        Thread t = watcher;
        if (t == null) return;
        t.interrupt();
        try {
            t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Host: stops watching and closes every file; the specs go back to their defaults until loaded again. */
    public void reset() {
        stopWatcher();
        synchronized (this) {
            for (ModConfig config : loaded.keySet()) {
                ((CommentedFileConfig) config.getConfigData()).close();
                config.setConfigData(null);
            }
            loaded.clear();
        }
    }
}
