package com.belrivia.example;

import com.belrivia.mod.BelriViaMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Starts the mod on the stand-in host (stubs/), doing the loader's part: client and server in one JVM,
 * as in single player. Each line of standard input is a command typed by the first player, followed by
 * one server tick, one client tick and one frame.
 *
 * Usage: ChainExample Alice Bob Carol  (the players log in 8 blocks apart; the first, the world's owner, is an operator)
 */
public final class ChainExample {
    /**
     * Set once and never cleared, so the mod is built once per JVM however many worlds are
     * started.
     */
    private static boolean modLoaded;

    private ChainExample() {}

    /** NeoForge's part, once per JVM: the mod bus, the mod constructed on the client side, the mod-bus events. */
    public static synchronized void loadMod() {
        if (modLoaded) return;
        // Set before the work, so a second call returns at once; synchronized keeps two threads
        // from both loading.
        modLoaded = true;
        // The client side, because this one JVM runs both client and server, as single player
        // does.
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        new BelriViaMod(modBus);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().keyMappings));
    }

    /** A fresh server, with the client joined as the first player; the players stand 8 blocks apart. */
    public static MinecraftServer startWorld(String... names) {
        loadMod();
        // Each call builds a new server, but loadMod does its work only on the first call.
        MinecraftServer server = new MinecraftServer();
        server.start();
        for (int i = 0; i < names.length; i++) {
            ServerPlayer player = new ServerPlayer(server.overworld(), names[i]);
            // Player i stands at x = 8i: with three names, at x = 0, 8 and 16.
            player.teleportTo(8.0 * i, 64.0, 0.0);
            if (i == 0) {
                // Single player with commands allowed: the world's owner is an operator.
                server.getPlayerList().op(player);
                // Only the first player has a client; the others exist on the server alone.
                Minecraft.getInstance().connect(player);
            }
            server.getPlayerList().placeNewPlayer(player);
        }
        return server;
    }

    /** The client leaves, then the server stops. */
    public static void stopWorld(MinecraftServer server) {
        Minecraft.getInstance().disconnect();
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("Usage: ChainExample <player> [player ...]");
            return;
        }
        MinecraftServer server = startWorld(args);
        Minecraft client = Minecraft.getInstance();
        // Index 0 is taken to be the first name given, the operator whose client is connected.
        ServerPlayer typist = server.getPlayerList().getPlayers().get(0);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // A blank line runs no command and takes no tick.
            if (line.isBlank()) continue;
            // A fresh source per line, so the successes and failures printed below are this line's
            // only.
            CommandSourceStack source = typist.createCommandSourceStack();
            server.getCommands().performPrefixedCommand(source, line);
            // The command runs before the ticks and the frame, so they already show its effect.
            server.tickServer();
            client.tick();
            client.renderFrame();

            System.out.println("> " + line);
            source.successes.forEach(message -> System.out.println("  " + message));
            source.failures.forEach(message -> System.out.println("  failed: " + message));
            // Four vertices make one quad: 40 vertices print as 10 chain quads.
            client.renderBuffers().bufferSource().buffers.forEach((type, buffer) -> System.out.printf(
                    "  frame: %d chain quads drawn with %s%n", buffer.vertices.size() / 4, type.texture()));
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                System.out.printf("  %s at %s in %s%n", player.getName().getString(), player.position(),
                        player.level().dimension().location());
            }
        }
        // Reached at the end of input; the client leaves before the server stops.
        stopWorld(server);
    }
}
