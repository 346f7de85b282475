// Stand-in host (stubs/): the Java agent that boots Mixin and applies Trident's mixins at class load,
// the part of Forge's launcher that the real game would run. Started with -javaagent:trident-stubs.jar.
package standin.agent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** True once premain runs: the service is valid only under the agent. */
    static volatile boolean started;

    /** Packages never transformed: the JDK, Mixin, ASM, this agent and libraries no mixin targets. */
    private static final String[] SKIP = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/", "standin/agent/", "com/google/", "it/unimi/", "io/netty/", "com/electronwill/",
        "org/junit/", "org/apache/maven/", "org/opentest4j/"};

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        started = true;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        // The loader's part: each jar on the class path names its mixin configs in its manifest.
        for (String config : manifestConfigs()) Mixins.addConfiguration(config);
        // Without this step nothing is applied and nothing is said.
        MixinService.gotoDefaultPhase();
        IMixinTransformer transformer = MixinService.transformerFactory().createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (name == null || loader == null || skipped(name)) return null;
                String dotted = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM swallows exceptions thrown here: print the cause and hand back an
                    // invalid class so the load fails loudly.
                    System.err.println("[standin] mixin transformation of " + dotted + " failed:");
                    t.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }

    private static List<String> manifestConfigs() {
        List<String> configs = new ArrayList<>();
        try {
            Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (names == null) continue;
                    for (String name : names.split(",")) configs.add(name.trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIP) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }
}
