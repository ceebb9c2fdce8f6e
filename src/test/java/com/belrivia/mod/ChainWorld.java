package com.belrivia.mod;

import com.belrivia.example.ChainExample;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A fresh world per test, started as ChainExample starts it: Alice (the client's player), Bob and Carol. */
public abstract class ChainWorld {
    protected final Minecraft client = Minecraft.getInstance();
    protected MinecraftServer server;
    protected ServerPlayer alice;
    protected ServerPlayer bob;
    protected ServerPlayer carol;

    @BeforeEach
    protected void startWorld() {
        // A new server per test; Alice is named first, so she is the client's player and an
        // operator.
        server = ChainExample.startWorld("Alice", "Bob", "Carol");
        alice = server.getPlayerList().getPlayerByName("Alice");
        bob = server.getPlayerList().getPlayerByName("Bob");
        carol = server.getPlayerList().getPlayerByName("Carol");
    }

    @AfterEach
    protected void stopWorld() {
        ChainExample.stopWorld(server);
    }

    /** The line as typed by the player, or at the console when player is null. */
    protected CommandSourceStack type(ServerPlayer player, String line) {
        CommandSourceStack source = player == null ? server.createCommandSourceStack() : player.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(source, line);
        return source;
    }

    /** Alice - Bob - Carol: Bob beside Alice and out of her view (her nearest partner), Carol ahead along +x. */
    protected void chainWithCarolAhead(double x) {
        // Bob 3 blocks to Alice's side: nearer than Carol whenever x is above 3, and off a view
        // along +x.
        bob.teleportTo(0, 64, -3);
        carol.teleportTo(x, 64, 0);
        // Typed at the console, so linking needs no operator player.
        type(null, "/chain add Alice Bob");
        type(null, "/chain add Bob Carol");
    }

    protected void toNether(ServerPlayer player, double x) {
        // The cross-level teleport; teleportTo(x, y, z) would keep the player in the level they
        // are in.
        player.teleportTo(server.getLevel(Level.NETHER), x, 70, 0, Set.of(), 0, 0, false);
    }
}
