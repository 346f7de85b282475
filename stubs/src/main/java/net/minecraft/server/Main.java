// Stand-in (stubs/) for Minecraft's net.minecraft.server.Main: boots in the current folder, ticks 20 times a second, reads console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.*;

/**
 * Boots the server in the working folder, with mods from a bundled list or from --mods, then ticks
 * every 50 ms until halted.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        Properties mods = new Properties();
        try (var in = Main.class.getClassLoader().getResourceAsStream("META-INF/standin-mods.properties")) {
            if (in != null) mods.load(in);
        }
        Collection<String> ids = new TreeSet<>(mods.stringPropertyNames());
        if (args.length == 2 && args[0].equals("--mods")) ids = List.of(args[1].split(","));
        MinecraftServer server = MinecraftServer.boot(Path.of("."), ids);
        Thread console = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
                .filter(l -> !l.isBlank()).forEach(l -> server.execute(() -> server.console(l.trim()))), "Server console handler");
        console.setDaemon(true);
        console.start();
        for (long next = System.nanoTime(); server.isRunning(); next += 50_000_000L) {
            server.tick();
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
        server.stop();
        System.exit(0);
    }
}
