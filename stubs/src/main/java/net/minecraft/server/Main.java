// Stand-in (stubs/) for Minecraft's net.minecraft.server.Main: boots in the current folder, ticks 20 times a second, reads console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Main {
    /** Every stand-in mod on the class path (META-INF/standin-mods.properties: modid=MainClass). */
    public static List<String> allStandinMods() throws java.io.IOException {
        java.util.Properties props = new java.util.Properties();
        try (var in = Main.class.getClassLoader().getResourceAsStream("META-INF/standin-mods.properties")) {
            if (in != null) props.load(in);
        }
        List<String> ids = new ArrayList<>(props.stringPropertyNames());
        java.util.Collections.sort(ids);
        return ids;
    }

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        List<String> mods = allStandinMods();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods") && i + 1 < args.length) {
                mods.clear();
                for (String m : args[++i].split(",")) {
                    if (!m.isBlank()) mods.add(m.trim());
                }
            }
        }
        MinecraftServer server = MinecraftServer.boot(Path.of("."), mods);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String cmd = line.trim();
                    if (!cmd.isEmpty()) server.execute(() -> server.console(cmd));
                }
            } catch (Exception e) {
                System.err.println("Console reader stopped: " + e);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        long next = System.nanoTime();
        while (server.isRunning()) {
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
        server.stop();
        System.exit(0);
    }
}
