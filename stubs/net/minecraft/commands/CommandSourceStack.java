// Stand-in for Minecraft's CommandSourceStack (not served here): who runs a command, and what was sent back.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** What was sent to this source, kept for the host to print. */
    public final List<String> successes = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();

    /** A player's source, or the console's when the player is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * broadcastToAdmins is ignored here; Minecraft also relays the message to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        successes.add(message.get().getString());
    }

    public void sendFailure(Component message) {
        failures.add(message.getString());
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The console has every level; a player has the operators' level (4) while an operator, else none. */
    public boolean hasPermission(int level) {
        return (player == null || server.getPlayerList().isOp(player.getUUID()) ? 4 : 0) >= level;
    }

    /** The player running the command, or null at the console. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }
}
