// Stand-in (stubs/) for Forge's server-side mod loading: mods.toml, @Mod construction, subscribers, configs, registries.
package net.minecraftforge.server.loading;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.stream.Stream;

public final class ServerModLoader {
    private static final Logger LOG = Logger.getLogger("ServerModLoader");

    /** A class carrying @Mod (modId = its value) or @Mod.EventBusSubscriber (modId = its modid). */
    private record Found(String className, String modId, boolean isMod) {
    }

    /** A mod to construct: its @Mod class is looked for in file under the path prefix (a stand-in mod: its package). */
    private record JavaMod(ModContainer container, Path file, String prefix, String mainClass) {
    }

    private ServerModLoader() {
    }

    /**
     * Loads the mods as Forge does for a dedicated server in {@code gameDir}: every mods.toml on the class path plus
     * the named stand-in mods (their @Mod classes listed in META-INF/standin-mods.properties; an unknown id is an
     * error), constructs each @Mod class, registers its @EventBusSubscriber classes, loads COMMON configs, fires the
     * registry events and FMLCommonSetupEvent, and starts the config watcher. The game bus starts empty.
     */
    public static void load(Path gameDir, Collection<String> standinMods) {
        FMLPaths.setup(gameDir);
        ((EventBus) MinecraftForge.EVENT_BUS).reset();
        ConfigTracker.INSTANCE.reset();
        ClassLoader loader = ServerModLoader.class.getClassLoader();
        try {
            List<JavaMod> mods = new ArrayList<>();
            // Mods are found only through mods.toml files on the class path; Forge also scans the
            // jars in the game's mods folder, which this loader never reads.
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path file = fileOf(url, "META-INF/mods.toml");
                List<UnmodifiableConfig> entries = TomlFormat.instance().createParser().parse(url).get("mods");
                for (UnmodifiableConfig mod : entries == null ? List.<UnmodifiableConfig>of() : entries) {
                    String modId = mod.get("modId");
                    // A mod id that is already listed is skipped without an error, both here and
                    // for the named mods below; Forge instead fails loading when two mods share an
                    // id.
                    if (has(mods, modId)) continue;
                    Object version = mod.get("version");
                    mods.add(new JavaMod(new ModContainer(new ModInfo(modId, version == null ? "1" : version.toString(), file)), file, "", null));
                }
            }
            Properties standins = new Properties();
            for (URL url : Collections.list(loader.getResources("META-INF/standin-mods.properties"))) {
                try (InputStream in = url.openStream()) {
                    standins.load(in);
                }
            }
            for (String id : standinMods) {
                if (has(mods, id)) continue;
                String mainClass = standins.getProperty(id);
                if (mainClass == null) {
                    throw new IllegalArgumentException("No stand-in mod '" + id + "': not listed in META-INF/standin-mods.properties"
                            + " (listed: " + new TreeSet<>(standins.stringPropertyNames()) + ")");
                }
                String classFile = mainClass.replace('.', '/') + ".class";
                URL where = loader.getResource(classFile);
                if (where == null) throw new IllegalStateException("Stand-in mod " + id + ": class " + mainClass + " not found");
                Path file = fileOf(where, classFile);
                String prefix = classFile.substring(0, classFile.lastIndexOf('/') + 1);
                mods.add(new JavaMod(new ModContainer(new ModInfo(id, "0-standin", file)), file, prefix, mainClass));
            }
            // The mods keep class-path order, then the order of the named mods; Forge sorts them
            // by the ordering rules in their mods.toml dependencies.
            List<ModContainer> all = mods.stream().map(JavaMod::container).toList();
            ModList.of(all);
            LOG.info("Loading " + all.size() + " mod(s): " + all.stream().map(c -> c.getModInfo().toString()).toList());

            // Construct each @Mod class, then register the @EventBusSubscriber classes of its file (or package).
            Map<String, List<Found>> scans = new HashMap<>();
            for (JavaMod mod : mods) {
                String id = mod.container.getModId();
                String key = mod.file + "!" + mod.prefix;
                List<Found> found = scans.computeIfAbsent(key, k -> scan(mod.file, mod.prefix));
                String modClass = found.stream().filter(f -> f.isMod && f.modId.equals(id)).map(Found::className).findFirst().orElse(null);
                if (modClass == null || mod.mainClass != null && !modClass.equals(mod.mainClass)) {
                    throw new IllegalStateException("Mod " + id + ": " + (mod.mainClass != null ? mod.mainClass : "a class")
                            + " annotated @Mod(\"" + id + "\") was not found in " + mod.file);
                }
                ModLoadingContext.get().setActiveContainer(mod.container);
                try {
                    var ctor = Class.forName(modClass, true, loader).getDeclaredConstructor();
                    ctor.setAccessible(true);
                    ctor.newInstance();
                    for (Found f : found) {
                        if (f.isMod || !id.equals(f.modId)) continue;
                        // Every subscriber goes on the game bus, and its bus and side attributes
                        // are never read; Forge puts bus = MOD classes on the mod's own bus and
                        // skips classes not meant for the running side.
                        MinecraftForge.EVENT_BUS.register(Class.forName(f.className, true, loader));
                    }
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new IllegalStateException("The @Mod class " + modClass + " failed to construct", e.getCause());
                } finally {
                    ModLoadingContext.get().setActiveContainer(null);
                }
            }

            ConfigTracker.INSTANCE.loadConfigs(FMLPaths.CONFIGDIR.get(), all);
            for (IForgeRegistry<?> registry : ForgeRegistries.all()) for (ModContainer c : all) c.getEventBus().post(new RegisterEvent(registry));
            // Only the registry events and FMLCommonSetupEvent are posted; Forge also posts the
            // dedicated-server setup, inter-mod message and load-complete events.
            for (ModContainer c : all) c.getEventBus().post(new FMLCommonSetupEvent());
            ConfigTracker.INSTANCE.startWatcher();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    private static boolean has(List<JavaMod> mods, String id) {
        return mods.stream().anyMatch(m -> m.container.getModId().equals(id));
    }

    /** The jar or folder holding a class-path resource found at {@code url} under the name {@code entry}. */
    private static Path fileOf(URL url, String entry) throws IOException {
        try {
            if (url.getProtocol().equals("jar")) return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            Path p = Path.of(url.toURI());
            for (String ignored : entry.split("/")) p = p.getParent();
            return p;
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Reads the classes of a mod file under a path prefix with ASM, loading none, for @Mod and @Mod.EventBusSubscriber. */
    private static List<Found> scan(Path file, String prefix) {
        List<Found> found = new ArrayList<>();
        try (FileSystem jar = Files.isDirectory(file) ? null : FileSystems.newFileSystem(file);
             Stream<Path> walk = Files.walk((jar == null ? file : jar.getPath("/")).resolve(prefix))) {
            for (Path p : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE);
                // Mixin classes (@Mixin is kept in the class file only) are never loaded.
                if (node.visibleAnnotations == null || node.invisibleAnnotations != null && node.invisibleAnnotations.stream()
                        .anyMatch(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))) continue;
                for (AnnotationNode a : node.visibleAnnotations) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (int i = 0; a.values != null && i < a.values.size(); i += 2) values.put((String) a.values.get(i), a.values.get(i + 1));
                    String className = node.name.replace('/', '.');
                    if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod;")) {
                        found.add(new Found(className, (String) values.get("value"), true));
                    } else if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
                        found.add(new Found(className, (String) values.get("modid"), false));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not scan mod file " + file, e);
        }
        return found;
    }
}
