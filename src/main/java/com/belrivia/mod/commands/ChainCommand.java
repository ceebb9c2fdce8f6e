/*
 * Defines the /chain command tree and its handlers, which read or change the shared ChainManager
 * singleton. Each handler that changes membership ends in broadcastAndSync, which reports the
 * change and then calls NetworkHandler.syncAllGroups, so the sync always follows the change it
 * reflects. Handlers return 1 on success and 0 after sending a failure message; argument lookups
 * can throw CommandSyntaxException, which Brigadier reports to the sender. add, remove and reset
 * require gamemaster permission, while status and every group subcommand carry no permission
 * requirement.
 */
package com.belrivia.mod.commands;

import com.belrivia.mod.chain.ChainGroup;
import com.belrivia.mod.chain.ChainManager;
import com.belrivia.mod.network.NetworkHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers and handles all {@code /chain} sub-commands.
 */
public final class ChainCommand {

    private ChainCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Group IDs are parsed with a minimum of 1, so zero or negative IDs are rejected by the
        // parser before join or info runs.
        dispatcher.register(
            Commands.literal("chain")

                // ── /chain add <player1> <player2> ───────────────────────────
                .then(Commands.literal("add")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.argument("player1", EntityArgument.player())
                        .then(Commands.argument("player2", EntityArgument.player())
                            .executes(ChainCommand::executeAdd))))

                // ── /chain remove <player> ────────────────────────────────────
                .then(Commands.literal("remove")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ChainCommand::executeRemove)))

                // ── /chain status ─────────────────────────────────────────────
                .then(Commands.literal("status")
                    .executes(ChainCommand::executeStatus))

                // ── /chain reset ──────────────────────────────────────────────
                .then(Commands.literal("reset")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .executes(ChainCommand::executeReset))

                // ── /chain group … ────────────────────────────────────────────
                .then(Commands.literal("group")

                    .then(Commands.literal("create")
                        .executes(ChainCommand::executeGroupCreate))

                    .then(Commands.literal("join")
                        .then(Commands.argument("groupId", IntegerArgumentType.integer(1))
                            .executes(ChainCommand::executeGroupJoin)))

                    .then(Commands.literal("leave")
                        .executes(ChainCommand::executeGroupLeave))

                    .then(Commands.literal("list")
                        .executes(ChainCommand::executeGroupList))

                    .then(Commands.literal("info")
                        .then(Commands.argument("groupId", IntegerArgumentType.integer(1))
                            .executes(ChainCommand::executeGroupInfo)))
                )
        );
    }

    // =========================================================================
    // Classic chain commands
    // =========================================================================

    // ── /chain add ────────────────────────────────────────────────────────────

    private static int executeAdd(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {

        // EntityArgument.getPlayer throws when the selector does not resolve to exactly one
        // player, which aborts the command.
        ServerPlayer p1 = EntityArgument.getPlayer(ctx, "player1");
        ServerPlayer p2 = EntityArgument.getPlayer(ctx, "player2");

        // Players are compared by UUID, and selecting the same player twice is refused before the
        // manager is touched.
        if (p1.getUUID().equals(p2.getUUID())) {
            ctx.getSource().sendFailure(
                Component.literal("A player cannot be chained to themselves."));
            return 0;
        }

        Optional<ChainGroup> result =
            ChainManager.getInstance().linkPlayers(p1.getUUID(), p2.getUUID());

        // The manager signals failure only through an empty Optional, so no reason is passed on to
        // the sender.
        if (result.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("Failed to link players."));
            return 0;
        }

        ChainGroup group = result.get();
        // The group ID and size are read after linking, so the message shows the group's post-link
        // state.
        broadcastAndSync(ctx,
            String.format("Linked %s and %s in group #%d (%d players).",
                p1.getName().getString(),
                p2.getName().getString(),
                group.getGroupId(),
                group.size()));
        return 1;
    }

    // ── /chain remove ─────────────────────────────────────────────────────────

    private static int executeRemove(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {

        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");

        // removePlayer returns the ID of the group the player left, or -1 when they were in none.
        int groupId = ChainManager.getInstance().removePlayer(player.getUUID());

        if (groupId == -1) {
            ctx.getSource().sendFailure(
                Component.literal(player.getName().getString() + " is not in any chain group."));
            return 0;
        }

        broadcastAndSync(ctx,
            String.format("Removed %s from group #%d.",
                player.getName().getString(), groupId));
        return 1;
    }

    // ── /chain status ─────────────────────────────────────────────────────────

    private static int executeStatus(CommandContext<CommandSourceStack> ctx) {
        // Sent only to the sender (broadcast flag false), and nothing is changed, so no sync
        // follows.
        ChainManager mgr = ChainManager.getInstance();
        ctx.getSource().sendSuccess(
            () -> Component.literal(String.format(
                "Chained Together status: %d group(s), %d chained player(s).",
                mgr.getGroupCount(),
                mgr.getTotalChainedPlayers())),
            false);
        return 1;
    }

    // ── /chain reset ──────────────────────────────────────────────────────────

    private static int executeReset(CommandContext<CommandSourceStack> ctx) {
        // The sync has to follow the reset so that clients stop drawing chains from groups that no
        // longer exist.
        ChainManager.reset();
        NetworkHandler.syncAllGroups(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(
            () -> Component.literal("All chain groups have been dissolved."),
            true);
        return 1;
    }

    // =========================================================================
    // Group management commands
    // =========================================================================

    // ── /chain group create ───────────────────────────────────────────────────

    /**
     * Creates a new empty group.  The executing player is automatically added
     * to the group (if they are a player; server console sources get a generic
     * message instead).
     */
    private static int executeGroupCreate(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer self = ctx.getSource().getPlayer();
        // Checked before createGroup, so a player who is already grouped does not leave a new
        // empty group behind; console sources have no player, so self is null and the check is
        // skipped.
        if (self != null && ChainManager.getInstance().isChained(self.getUUID())) {
            ctx.getSource().sendFailure(Component.literal("You are already in a chain group."));
            return 0;
        }
        ChainGroup group = ChainManager.getInstance().createGroup();

        // getPlayerOrException throws for non-player sources, and the catch turns that into the
        // console branch, where the new group stays empty and neither broadcast nor sync happens.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ChainManager.getInstance().addPlayerToGroup(player.getUUID(), group.getGroupId());
            broadcastAndSync(ctx,
                String.format("Created chain group #%d and added %s.",
                    group.getGroupId(), player.getName().getString()));
        } catch (CommandSyntaxException e) {
            // Executed from server console — no player to add
            ctx.getSource().sendSuccess(
                () -> Component.literal(
                    String.format("Created chain group #%d. Use /chain group join %d to join.",
                        group.getGroupId(), group.getGroupId())),
                false);
        }
        return 1;
    }

    // ── /chain group join <groupId> ───────────────────────────────────────────

    private static int executeGroupJoin(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {

        // Joining needs a player, so a console source fails here with a syntax exception.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int groupId = IntegerArgumentType.getInteger(ctx, "groupId");

        // A single false covers every rejection; the message names both an unknown ID and existing
        // membership as possible causes.
        boolean success = ChainManager.getInstance().addPlayerToGroup(player.getUUID(), groupId);
        if (!success) {
            ctx.getSource().sendFailure(
                Component.literal(
                    String.format("Failed to join group #%d. Check the ID or that you are not already in a group.", groupId)));
            return 0;
        }

        broadcastAndSync(ctx,
            String.format("%s joined chain group #%d.",
                player.getName().getString(), groupId));
        return 1;
    }

    // ── /chain group leave ────────────────────────────────────────────────────

    private static int executeGroupLeave(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {

        // Same removal as /chain remove, but applied to the sender; console sources are rejected
        // by getPlayerOrException.
        ServerPlayer player = ctx.getSource().getPlayerOrException();

        int groupId = ChainManager.getInstance().removePlayer(player.getUUID());
        if (groupId == -1) {
            ctx.getSource().sendFailure(
                Component.literal("You are not in any chain group."));
            return 0;
        }

        broadcastAndSync(ctx,
            String.format("%s left chain group #%d.",
                player.getName().getString(), groupId));
        return 1;
    }

    // ── /chain group list ─────────────────────────────────────────────────────

    private static int executeGroupList(CommandContext<CommandSourceStack> ctx) {
        Collection<ChainGroup> groups = ChainManager.getInstance().getAllGroups();

        // Having no groups still counts as success and returns 1.
        if (groups.isEmpty()) {
            ctx.getSource().sendSuccess(
                () -> Component.literal("No active chain groups."), false);
            return 1;
        }

        StringBuilder sb = new StringBuilder("Active chain groups:\n");
        for (ChainGroup g : groups) {
            // %06X prints the color as six zero-padded uppercase hex digits, for example 0xFF8800
            // as FF8800 and 0x00FF00 as 00FF00.
            sb.append(String.format("  #%d - %d player(s) - color #%06X\n",
                g.getGroupId(), g.size(), g.getColor()));
        }

        // Strip trailing newline for cleaner display
        String msg = sb.toString().trim();
        // The message is held in an effectively final local because sendSuccess takes a supplier
        // lambda that captures it.
        ctx.getSource().sendSuccess(() -> Component.literal(msg), false);
        return 1;
    }

    // ── /chain group info <groupId> ───────────────────────────────────────────

    private static int executeGroupInfo(CommandContext<CommandSourceStack> ctx) {
        // Lookup needs neither a player source nor any permission.
        int groupId = IntegerArgumentType.getInteger(ctx, "groupId");

        Optional<ChainGroup> opt = ChainManager.getInstance().getGroup(groupId);
        if (opt.isEmpty()) {
            ctx.getSource().sendFailure(
                Component.literal("Group #" + groupId + " does not exist."));
            return 0;
        }

        ChainGroup g = opt.get();
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Group #%d - color #%06X - %d player(s):\n",
            g.getGroupId(), g.getColor(), g.size()));

        for (UUID uuid : g.getPlayers()) {
            // Names are resolved only for players online on this server; offline members are
            // listed by their UUID string instead.
            ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayer(uuid);
            String name = (p != null) ? p.getName().getString() : uuid.toString();
            sb.append("  - ").append(name).append("\n");
        }

        // trim drops the newline left after the last member line.
        String msg = sb.toString().trim();
        ctx.getSource().sendSuccess(() -> Component.literal(msg), false);
        return 1;
    }

    // =========================================================================
    // Shared helpers
    // =========================================================================

    private static void broadcastAndSync(
            CommandContext<CommandSourceStack> ctx, String message) {
        // The broadcast flag is true here, unlike the read-only replies, so the feedback is shared
        // beyond the sender; the sync runs afterwards, once the manager already holds the changed
        // state.
        ctx.getSource().sendSuccess(() -> Component.literal(message), true);
        NetworkHandler.syncAllGroups(ctx.getSource().getServer());
    }
}
