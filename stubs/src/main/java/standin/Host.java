// The stand-in host: loads the mods through their Fabric or NeoForge entry points, runs the integrated server and one client.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.platform.Platform;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public final class Host {
    private static String loadedMode;
    private static Host current;
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    public final MinecraftServer server;
    public final Client client;
    private final Console console;
    private boolean stopped;

    private Host(Path world) {
        server = new MinecraftServer(world);
        WorldSave.load(server);
        lootTables = Loot.build(server);
        Commands commands = server.getCommands();
        VanillaCommands.register(commands.getDispatcher());
        CommandRegistrationEvent.EVENT.invoker().register(commands.getDispatcher(), (net.minecraft.commands.CommandBuildContext) server.registryAccess(), Commands.CommandSelection.INTEGRATED);
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(server);
        // The player always gets the offline-style profile named Dev, permission level 4 and a
        // fixed position, unlike a real integrated server, which uses the signed-in profile and
        // the saved player data.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        player.setPermissionLevel(4);
        player.connection = new net.minecraft.server.network.ServerGamePacketListenerImpl(player);
        player.snapTo(0.5, 64, 0.5, 0, 0);
        server.overworld().addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        client = new Client(Minecraft.getInstance(), player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        console = new Console(this);
        current = this;
    }

    /** The running host (the stand-in's one server and one client). */
    public static Host current() {
        return current;
    }

    /** Loads the mods (once per process) and starts the server, the client and the player. */
    public static Host start(String... args) {
        boolean neoforge = false;
        Path world = Paths.get("run", "world");
        Path gameDir = Paths.get("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--neoforge" -> neoforge = true;
                case "--world" -> world = Paths.get(args[++i]);
                case "--gameDir" -> gameDir = Paths.get(args[++i]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        new Minecraft(gameDir.toFile()); // the client exists before the mods' client setup
        loadMods(neoforge ? "neoforge" : "fabric");
        return new Host(world);
    }

    public static void main(String[] args) throws IOException {
        Host host = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            host.run(line);
        }
        host.stop();
    }

    public ServerPlayer player() {
        return client.serverPlayer();
    }

    /** Runs one console line (and, for every word but tick and the show words, one tick). */
    public void run(String line) {
        console.run(line.trim());
    }

    public void tick() {
        server.tickServer();
        client.tick();
    }

    /** Stops the server: quit event, lifecycle events, world save. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        PlayerEvent.PLAYER_QUIT.invoker().quit(player());
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(server);
        WorldSave.save(server);
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
    }

    // ---- mod loading

    private static synchronized void loadMods(String mode) {
        if (loadedMode != null) {
            if (!loadedMode.equals(mode)) {
                throw new IllegalStateException("Mods already loaded through " + loadedMode);
            }
            return;
        }
        loadedMode = mode;
        Mixins.started = mode;
        Bootstrap.bootStrap();
        try {
            if (mode.equals("fabric")) {
                loadFabric();
            } else {
                loadNeoForge();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        Bootstrap.dataDamageTypes();
        Language.getInstance().load("minecraft");
        for (String id : Platform.LOADED_MODS) {
            Language.getInstance().load(id);
        }
    }

    private static List<URL> resources(String name) throws IOException {
        return Collections.list(Host.class.getClassLoader().getResources(name));
    }

    private static void loadFabric() throws IOException, ReflectiveOperationException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : resources("fabric.mod.json")) {
            try (InputStream in = url.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        mods.sort((a, b) -> Boolean.compare(dependsOn(a, b), dependsOn(b, a)));
        for (JsonObject mod : mods) {
            Platform.LOADED_MODS.add(mod.get("id").getAsString());
        }
        for (JsonObject mod : mods) {
            for (Object entry : entrypoints(mod, "main")) {
                ((ModInitializer) entry).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (Object entry : entrypoints(mod, "client")) {
                ((ClientModInitializer) entry).onInitializeClient();
            }
        }
    }

    private static boolean dependsOn(JsonObject mod, JsonObject other) {
        JsonObject depends = mod.getAsJsonObject("depends");
        return depends != null && depends.has(other.get("id").getAsString());
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws ReflectiveOperationException {
        List<Object> list = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                // Each entrypoint name is taken only as a class built with its no-argument
                // constructor, whereas Fabric Loader also accepts method and field references.
                list.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return list;
    }

    /** Reads each neoforge.mods.toml, finds its @Mod class in the same class-path root and constructs it. */
    private static void loadNeoForge() throws IOException, ReflectiveOperationException {
        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        Map<String, List<String>> dependencies = new LinkedHashMap<>();
        for (URL url : resources("META-INF/neoforge.mods.toml")) {
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String modId = null;
            List<String> deps = new ArrayList<>();
            String section = "";
            // Scans the text line by line for modId keys under [[mods]] and [[dependencies...]]
            // headers instead of parsing the TOML as NeoForge's loader does.
            for (String raw : text.split("\n")) {
                String line = raw.trim();
                if (line.startsWith("[")) {
                    section = line;
                } else if (line.startsWith("modId")) {
                    String value = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
                    if (section.equals("[[mods]]")) {
                        modId = value;
                    } else if (section.startsWith("[[dependencies")) {
                        deps.add(value);
                    }
                }
            }
            modClasses.put(modId, findModClass(url, modId));
            dependencies.put(modId, deps);
        }
        List<String> order = new ArrayList<>();
        for (String id : modClasses.keySet()) {
            addInOrder(id, dependencies, order);
        }
        Platform.LOADED_MODS.addAll(order);
        for (String id : order) {
            Class<?> modClass = modClasses.get(id);
            EventBus bus = new EventBus();
            MOD_BUSES.add(bus);
            if (modClass == null) {
                continue;
            }
            Constructor<?> ctor = modClass.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // Only IEventBus parameters get a value and all others stay null, whereas NeoForge
                // also supplies the ModContainer and Dist to a mod constructor.
                if (ctor.getParameterTypes()[i] == IEventBus.class) {
                    args[i] = bus;
                }
            }
            ctor.newInstance(args);
        }
        postModBusEvents();
    }

    private static void addInOrder(String id, Map<String, List<String>> dependencies, List<String> order) {
        if (order.contains(id) || !dependencies.containsKey(id)) {
            return;
        }
        for (String dep : dependencies.get(id)) {
            addInOrder(dep, dependencies, order);
        }
        order.add(id);
    }

    /** The client-side mod-bus events, in the order the game posts them. */
    private static void postModBusEvents() {
        postAll(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent());
        postAll(new net.neoforged.neoforge.client.event.RegisterMenuScreensEvent());
        FMLClientSetupEvent setup = postAll(new FMLClientSetupEvent());
        setup.enqueuedWork().forEach(Runnable::run);
    }

    private static <T extends Event> T postAll(T event) {
        for (IEventBus bus : MOD_BUSES) {
            bus.post(event);
        }
        return event;
    }

    private static Class<?> findModClass(URL toml, String modId) throws IOException, ClassNotFoundException {
        String url = toml.toString();
        String rootText = url.substring(0, url.length() - "META-INF/neoforge.mods.toml".length());
        byte[] marker = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        try (FileSystem fs = rootText.startsWith("jar:") ? FileSystems.newFileSystem(URI.create(rootText.substring(0, rootText.length() - 2)), Map.of()) : null) {
            Path root = fs != null ? fs.getPath("/") : Paths.get(URI.create(rootText));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (indexOf(Files.readAllBytes(file), marker) >= 0) {
                        String name = root.relativize(file).toString().replace('/', '.').replace(".class", "");
                        Class<?> c = Class.forName(name, false, Host.class.getClassLoader());
                        Mod mod = c.getAnnotation(Mod.class);
                        if (mod != null && mod.value().equals(modId)) {
                            return c;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static UncheckedIOException unchecked(IOException e) {
        return new UncheckedIOException(e);
    }

    /** The loot tables the server built at start, by id. */
    final Map<net.minecraft.resources.Identifier, net.minecraft.world.level.storage.loot.LootTable> lootTables;

    /** The dead player comes back as a new player at the world spawn (with keepInventory, with its inventory), then PLAYER_RESPAWN. */
    void respawn() {
        ServerPlayer old = player();
        if (!old.isDeadOrDying()) {
            Trace.out.println("not dead");
            return;
        }
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        fresh.restoreFrom(old, server.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.KEEP_INVENTORY));
        fresh.connection = new net.minecraft.server.network.ServerGamePacketListenerImpl(fresh);
        // Respawn always uses this fixed spot in the overworld, unlike the game, which uses the
        // player's respawn point and dimension.
        fresh.snapTo(0.5, 64, 0.5, 0, 0);
        old.remove(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
        old.level().removeEntity(old);
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), fresh);
        server.overworld().addFreshEntity(fresh);
        client.attach(fresh);
        PlayerEvent.PLAYER_RESPAWN.invoker().respawn(fresh, false, net.minecraft.world.entity.Entity.RemovalReason.KILLED);
    }
}
