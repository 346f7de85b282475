// Stand-in (stubs/) for Forge's server-side mod loading: mods.toml, @Mod construction, subscribers, configs, registries.
package net.minecraftforge.server.loading;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ServerModLoader {
    private static final Logger LOG = Logger.getLogger("ServerModLoader");
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";

    /** A class of a mod file that carries @Mod or @Mod.EventBusSubscriber. */
    private record Found(String className, String modId, boolean subscriber, boolean modBus, boolean onServer) {
    }

    /** A mod with code: from a mods.toml (main class found by scanning) or a stand-in (main class given). */
    private record JavaMod(ModContainer container, Path file, String mainClass, String scanPrefix) {
    }

    private ServerModLoader() {
    }

    /**
     * Loads the mods as Forge does for a dedicated server in {@code gameDir}: every mods.toml on the class path
     * (the mod's file is the jar or classes folder holding it) plus the named stand-in mods (their @Mod classes
     * listed in META-INF/standin-mods.properties; an unknown id is an error), then constructs
     * each @Mod class, registers its @EventBusSubscriber classes, loads COMMON configs, fires the registry
     * events and FMLCommonSetupEvent, and starts the config watcher. The game bus starts empty.
     */
    public static void load(Path gameDir, Collection<String> standinMods) {
        FMLPaths.setup(gameDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new IllegalStateException("Could not create " + FMLPaths.CONFIGDIR.get(), e);
        }
        ((EventBus) MinecraftForge.EVENT_BUS).reset();
        ConfigTracker.INSTANCE.reset();

        ClassLoader context = Thread.currentThread().getContextClassLoader();
        ClassLoader loader = context != null ? context : ServerModLoader.class.getClassLoader();

        Map<String, ModContainer> containers = new LinkedHashMap<>();
        List<JavaMod> javaMods = new ArrayList<>();
        for (Path file : modsTomlFiles(loader)) {
            ModFileInfo fileInfo = new ModFileInfo(new ModFile(file));
            for (UnmodifiableConfig mod : readModsToml(file)) {
                String modId = mod.get("modId");
                if (modId == null || containers.containsKey(modId)) continue;
                Object version = mod.get("version");
                ModInfo info = new ModInfo(fileInfo, modId, resolveVersion(version == null ? "1" : version.toString(), file),
                        mod.get("displayName"), mod.get("description"));
                ModContainer container = new ModContainer(info);
                containers.put(modId, container);
                javaMods.add(new JavaMod(container, file, null, ""));
            }
        }
        // Stand-in mods: META-INF/standin-mods.properties names each one's @Mod class; its file is where that class is.
        Properties standins = standinMainClasses(loader);
        Map<Path, ModFileInfo> standinFiles = new LinkedHashMap<>();
        for (String id : standinMods) {
            if (containers.containsKey(id)) continue;
            String mainClass = standins.getProperty(id);
            if (mainClass == null) {
                throw new IllegalArgumentException("No stand-in mod '" + id + "': not listed in META-INF/standin-mods.properties"
                        + " (listed: " + new java.util.TreeSet<>(standins.stringPropertyNames()) + ")");
            }
            String classFile = mainClass.replace('.', '/') + ".class";
            URL where = loader.getResource(classFile);
            Path file = where == null ? null : fileOf(where, classFile);
            if (file == null) throw new IllegalStateException("Stand-in mod " + id + ": class " + mainClass + " not found");
            ModFileInfo fileInfo = standinFiles.computeIfAbsent(file, f -> new ModFileInfo(new ModFile(f)));
            ModContainer container = new ModContainer(new ModInfo(fileInfo, id, "0-standin", id, "stand-in mod"));
            containers.put(id, container);
            int dot = mainClass.lastIndexOf('.');
            javaMods.add(new JavaMod(container, file, mainClass, dot < 0 ? "" : mainClass.substring(0, dot + 1).replace('.', '/')));
        }
        List<ModContainer> all = List.copyOf(containers.values());
        ModList.of(all);
        LOG.info("Loading " + all.size() + " mod(s): " + all.stream().map(c -> c.getModInfo().toString()).collect(Collectors.joining(", ")));

        // Scan each mod's classes once (a stand-in mod: its own package only); construct the @Mod class, then
        // register its @EventBusSubscriber classes.
        Map<String, List<Found>> scans = new LinkedHashMap<>();
        for (JavaMod mod : javaMods) {
            ModContainer container = mod.container;
            List<Found> found = scans.computeIfAbsent(mod.file + "!" + mod.scanPrefix, k -> scan(mod.file, mod.scanPrefix));
            String modClass = found.stream().filter(f -> !f.subscriber && f.modId.equals(container.getModId()))
                    .map(Found::className).findFirst().orElse(null);
            if (modClass == null || (mod.mainClass != null && !modClass.equals(mod.mainClass))) {
                String expected = mod.mainClass != null ? mod.mainClass : "a class";
                throw new IllegalStateException("Mod " + container.getModId() + ": " + expected + " annotated @Mod(\""
                        + container.getModId() + "\") was not found in " + mod.file);
            }
            withActive(container, () -> {
                container.setMod(construct(modClass, loader));
                for (Found f : found) {
                    String target = !f.modId.isEmpty() ? f.modId
                            : mod.mainClass != null ? container.getModId() : firstModOf(mod.file, javaMods);
                    if (!f.subscriber || !f.onServer || !container.getModId().equals(target)) continue;
                    IEventBus bus = f.modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS;
                    bus.register(loadClass(f.className, loader, true));
                    LOG.fine("Registered @EventBusSubscriber " + f.className + " on the " + (f.modBus ? "mod" : "forge") + " bus");
                }
            });
        }

        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get(), all);
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) postToMods(all, c -> new RegisterEvent(registry));
        for (ModContainer c : all) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent(c);
            withActive(c, () -> {
                c.getEventBus().post(setup);
                setup.runEnqueuedWork();
            });
        }
        ConfigTracker.INSTANCE.startWatcher();
    }

    private static void postToMods(List<ModContainer> mods, Function<ModContainer, Event> event) {
        for (ModContainer c : mods) withActive(c, () -> c.getEventBus().post(event.apply(c)));
    }

    private static void withActive(ModContainer container, Runnable body) {
        ModLoadingContext.get().setActiveContainer(container);
        try {
            body.run();
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    private static String firstModOf(Path file, List<JavaMod> javaMods) {
        for (JavaMod m : javaMods) if (m.mainClass == null && m.file.equals(file)) return m.container.getModId();
        return "";
    }

    /** modid=main class lines of every META-INF/standin-mods.properties on the class path. */
    private static Properties standinMainClasses(ClassLoader loader) {
        Properties all = new Properties();
        try {
            Enumeration<URL> urls = loader.getResources("META-INF/standin-mods.properties");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    Properties p = new Properties();
                    p.load(in);
                    for (String k : p.stringPropertyNames()) all.putIfAbsent(k.trim(), p.getProperty(k).trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read META-INF/standin-mods.properties", e);
        }
        return all;
    }

    /** As Forge: a no-argument constructor, or one taking the FMLJavaModLoadingContext. */
    private static Object construct(String className, ClassLoader loader) {
        Class<?> type = loadClass(className, loader, true);
        try {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    c.setAccessible(true);
                    return c.newInstance(FMLJavaModLoadingContext.get());
                }
            }
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("The @Mod class " + className + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The @Mod class " + className + " could not be constructed", e);
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader, boolean initialize) {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod class " + name + " not found", e);
        }
    }

    /** The jar or folder of every META-INF/mods.toml the class path holds. */
    private static List<Path> modsTomlFiles(ClassLoader loader) {
        List<Path> files = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                Path file = fileOf(urls.nextElement(), "META-INF/mods.toml");
                if (file != null && !files.contains(file)) files.add(file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not list META-INF/mods.toml on the class path", e);
        }
        return files;
    }

    /** The jar or folder holding a class-path resource found at {@code url} under the name {@code entry}. */
    private static Path fileOf(URL url, String entry) {
        try {
            if ("jar".equals(url.getProtocol())) {
                String spec = url.getPath();
                return Paths.get(new URL(spec.substring(0, spec.indexOf("!/"))).toURI());
            }
            if ("file".equals(url.getProtocol())) {
                Path p = Paths.get(url.toURI());
                for (int i = entry.split("/").length; i > 0; i--) p = p.getParent();
                return p;
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            LOG.warning("Skipping mods.toml at " + url + ": " + e);
        }
        return null;
    }

    private static List<UnmodifiableConfig> readModsToml(Path file) {
        try (InputStream in = open(file, "META-INF/mods.toml");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            UnmodifiableConfig toml = TomlFormat.instance().createParser().parse(reader);
            List<UnmodifiableConfig> mods = toml.get("mods");
            return mods == null ? List.of() : mods;
        } catch (IOException e) {
            throw new IllegalStateException("Could not read mods.toml of " + file, e);
        }
    }

    private static InputStream open(Path file, String entry) throws IOException {
        if (Files.isDirectory(file)) return Files.newInputStream(file.resolve(entry));
        JarFile jar = new JarFile(file.toFile());
        JarEntry e = jar.getJarEntry(entry);
        if (e == null) {
            jar.close();
            throw new IOException(entry + " not in " + file);
        }
        InputStream in = jar.getInputStream(e);
        return new java.io.FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                super.close();
                jar.close();
            }
        };
    }

    /** ${file.jarVersion} is the file's manifest Implementation-Version, as in Forge. */
    private static String resolveVersion(String version, Path file) {
        if (!version.contains("${file.jarVersion}")) return version;
        String jarVersion = null;
        try (InputStream in = open(file, "META-INF/MANIFEST.MF")) {
            jarVersion = new Manifest(in).getMainAttributes().getValue("Implementation-Version");
        } catch (IOException ignored) {
            // No manifest (a classes folder): Forge's fallback below.
        }
        return version.replace("${file.jarVersion}", jarVersion == null ? "0.0NONE" : jarVersion);
    }


    /** Reads the classes of a mod file (under a path prefix) with ASM, loading none, for @Mod and @Mod.EventBusSubscriber. */
    private static List<Found> scan(Path file, String prefix) {
        List<Found> found = new ArrayList<>();
        try {
            if (Files.isDirectory(file)) {
                try (Stream<Path> walk = Files.walk(file)) {
                    for (Path p : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class")
                            && file.relativize(p).toString().replace(java.io.File.separatorChar, '/').startsWith(prefix))::iterator) {
                        scanClass(Files.readAllBytes(p), found);
                    }
                }
            } else {
                try (JarFile jar = new JarFile(file.toFile())) {
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (!e.getName().endsWith(".class") || !e.getName().startsWith(prefix)) continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            scanClass(in.readAllBytes(), found);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not scan mod file " + file, e);
        }
        return found;
    }

    private static void scanClass(byte[] bytes, List<Found> found) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        List<AnnotationNode> annotations = new ArrayList<>();
        if (node.visibleAnnotations != null) annotations.addAll(node.visibleAnnotations);
        if (node.invisibleAnnotations != null) annotations.addAll(node.invisibleAnnotations);
        if (annotations.stream().anyMatch(a -> a.desc.equals(MIXIN))) return; // never load a mixin class
        String className = node.name.replace('/', '.');
        for (AnnotationNode a : annotations) {
            Map<String, Object> values = values(a);
            if (a.desc.equals(MOD)) {
                found.add(new Found(className, String.valueOf(values.get("value")), false, false, true));
            } else if (a.desc.equals(SUBSCRIBER)) {
                String modId = values.containsKey("modid") ? String.valueOf(values.get("modid")) : "";
                boolean modBus = values.get("bus") instanceof String[] bus && bus[1].equals("MOD");
                boolean onServer = true;
                if (values.get("value") instanceof List<?> dists) {
                    onServer = dists.stream().anyMatch(d -> d instanceof String[] s && s[1].equals(FMLEnvironment.dist.name()));
                }
                found.add(new Found(className, modId, true, modBus, onServer));
            }
        }
    }

    private static Map<String, Object> values(AnnotationNode a) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (a.values != null) for (int i = 0; i + 1 < a.values.size(); i += 2) values.put((String) a.values.get(i), a.values.get(i + 1));
        return values;
    }

}
